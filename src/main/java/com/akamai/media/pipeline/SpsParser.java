/*
 * Computes the picture width and height from an H.264 sequence parameter set. parse first copies
 * the payload into rbsp without emulation-prevention bytes. It then walks the syntax elements with
 * readBits, readUe and readSe, which share the bit cursor bitPos, and skips every field that does
 * not affect size. Each call overwrites width and height.
 */
package com.akamai.media.pipeline;

import java.util.Arrays;

/**
 * Reads the picture size from an H.264 sequence parameter set.
 */
final class SpsParser
{
	int width;
	int height;

	private byte[] rbsp;
	private int bitPos;

	/**
	 * The input starts with the 00 00 00 01 start code and the NAL header byte.
	 */
	void parse(byte[] sps, int length)
	{
		// Emulation prevention: 00 00 03 stands for 00 00.
		rbsp = new byte[length];
		int size = 0;
		int zeros = 0;
		// Starting at index 5 skips the four start-code bytes and the NAL header byte.
		for (int i = 5; i < length; i++)
		{
			int b = sps[i] & 0xFF;
			// After two zero bytes a 03 is dropped and the zero count restarts, so 00 00 03 01
			// becomes 00 00 01.
			if (zeros >= 2 && b == 3)
			{
				zeros = 0;
				continue;
			}
			zeros = (b == 0) ? zeros + 1 : 0;
			rbsp[size++] = (byte) b;
		}
		rbsp = Arrays.copyOf(rbsp, size);
		bitPos = 0;

		int profileIdc = readBits(8);
		readBits(16); // constraint flags, level_idc
		readUe(); // seq_parameter_set_id
		int chromaFormatIdc = 1;
		boolean separateColourPlane = false;
		// Only these profiles carry chroma format, bit depth and scaling lists here; the others
		// keep chroma_format_idc 1, which is 4:2:0.
		if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44
				|| profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128 || profileIdc == 138
				|| profileIdc == 139 || profileIdc == 134 || profileIdc == 135)
		{
			chromaFormatIdc = readUe();
			if (chromaFormatIdc == 3)
			{
				separateColourPlane = readBits(1) == 1;
			}
			readUe(); // bit_depth_luma_minus8
			readUe(); // bit_depth_chroma_minus8
			readBits(1); // qpprime_y_zero_transform_bypass_flag
			if (readBits(1) == 1) // seq_scaling_matrix_present_flag
			{
				for (int i = 0; i < (chromaFormatIdc != 3 ? 8 : 12); i++)
				{
					if (readBits(1) == 1)
					{
						skipScalingList(i < 6 ? 16 : 64);
					}
				}
			}
		}
		readUe(); // log2_max_frame_num_minus4
		int picOrderCntType = readUe();
		if (picOrderCntType == 0)
		{
			readUe(); // log2_max_pic_order_cnt_lsb_minus4
		}
		else if (picOrderCntType == 1)
		{
			readBits(1); // delta_pic_order_always_zero_flag
			readSe(); // offset_for_non_ref_pic
			readSe(); // offset_for_top_to_bottom_field
			int cycle = readUe();
			for (int i = 0; i < cycle; i++)
			{
				readSe();
			}
		}
		readUe(); // max_num_ref_frames
		readBits(1); // gaps_in_frame_num_value_allowed_flag
		int widthInMbs = readUe() + 1;
		int heightInMapUnits = readUe() + 1;
		int frameMbsOnly = readBits(1);
		if (frameMbsOnly == 0)
		{
			readBits(1); // mb_adaptive_frame_field_flag
		}
		readBits(1); // direct_8x8_inference_flag

		width = widthInMbs * 16;
		// Without frame_mbs_only each map unit covers a field pair, so the height doubles: 34
		// units give 2 * 34 * 16 = 1088.
		height = (2 - frameMbsOnly) * heightInMapUnits * 16;
		if (readBits(1) == 1) // frame_cropping_flag
		{
			int chromaArrayType = separateColourPlane ? 0 : chromaFormatIdc;
			int cropUnitX = (chromaArrayType == 1 || chromaArrayType == 2) ? 2 : 1;
			int cropUnitY = (chromaArrayType == 1 ? 2 : 1) * (2 - frameMbsOnly);
			// Crop offsets count in chroma units: 4:2:0 progressive with a bottom offset of 4
			// gives 1088 - 4 * 2 = 1080.
			width -= (readUe() + readUe()) * cropUnitX;
			height -= (readUe() + readUe()) * cropUnitY;
		}
	}

	private void skipScalingList(int size)
	{
		int lastScale = 8;
		int nextScale = 8;
		for (int j = 0; j < size; j++)
		{
			if (nextScale != 0)
			{
				nextScale = (lastScale + readSe() + 256) % 256;
			}
			lastScale = (nextScale == 0) ? lastScale : nextScale;
		}
	}

	private int readBits(int count)
	{
		int value = 0;
		for (int i = 0; i < count; i++, bitPos++)
		{
			// Bits past the end read as 0, so a truncated set yields values rather than an
			// exception.
			int bit = (bitPos >> 3) < rbsp.length ? (rbsp[bitPos >> 3] >> (7 - (bitPos & 7))) & 1 : 0;
			value = (value << 1) | bit;
		}
		return value;
	}

	// Exp-Golomb codes: unsigned, then signed.
	private int readUe()
	{
		int leadingZeros = 0;
		while (readBits(1) == 0 && leadingZeros < 32)
		{
			leadingZeros++;
		}
		// With n leading zeros the value is 2^n - 1 plus the next n bits: the bits 00101 give 3 +
		// 1 = 4.
		return (1 << leadingZeros) - 1 + readBits(leadingZeros);
	}

	private int readSe()
	{
		int value = readUe();
		// Odd codes map to positive values, even codes to negative values or zero: 1 gives 1, 2
		// gives -1, 3 gives 2.
		return (value & 1) == 1 ? (value + 1) / 2 : -(value / 2);
	}
}
