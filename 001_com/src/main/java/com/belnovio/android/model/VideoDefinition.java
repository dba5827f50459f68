package com.belnovio.android.model;

/**
 * Video definitions from lowest to highest; the ordinal is the "vd" value that is stored and
 * sent. merge folds 720P into HD2, and 1080P and 4K into BluRay, the groups the settings offer.
 */
public enum VideoDefinition {
	VideoDefinition_None,
	VideoDefinition_SD,
	VideoDefinition_HD,
	VideoDefinition_HD2,
	VideoDefinition_BluRay,
	VideoDefinition_720P,
	VideoDefinition_1080P,
	VideoDefinition_4K;

	/**
	 * An ordinal out of range gives VideoDefinition_None.
	 */
	public static VideoDefinition valueOfInt(int value) {
		VideoDefinition[] values = values();
		if (value < 0 || value >= values.length)
			return VideoDefinition_None;
		return values[value];
	}

	public static int intValue(VideoDefinition definition) {
		return definition == null ? VideoDefinition_None.ordinal() : definition.ordinal();
	}

	public static VideoDefinition merge(VideoDefinition definition) {
		if (definition == VideoDefinition_720P)
			return VideoDefinition_HD2;
		if (definition == VideoDefinition_1080P || definition == VideoDefinition_4K)
			return VideoDefinition_BluRay;
		return definition;
	}

	public static int merge(int value) {
		return merge(valueOfInt(value)).ordinal();
	}
}
