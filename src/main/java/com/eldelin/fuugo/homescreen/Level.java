package com.eldelin.fuugo.homescreen;

/**
 * The level of a cell layout: how an item's image and text are laid out.
 */
public enum Level
{
	L1, L2, L3, L4, L5, L6, L7, L8, L9, L10, L11, L12, L15,
	BOX,
	MASKED,
	PRODUCT,
	TV,
	TEXT_ONLY,
	IMAGE_PLUS_TEXT
}
