/*
 * Age checks on content: whether they are on, asynchronous verification with an optional time
 * offset, and PIN entry.
 */
package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.model.content.Content;

public interface AgeGate {

	boolean isAgeVerificationEnabled();

	void verifyAge(Content content, AgeVerificationCallback callback);

	void verifyAge(Content content, int timeOffset, AgeVerificationCallback callback);

	boolean checkPin(Content content, String pin);
}
