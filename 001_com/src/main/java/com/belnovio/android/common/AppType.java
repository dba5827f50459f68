package com.belnovio.android.common;

public enum AppType {
	Unknown,
	BelnoVio,
	MoliVideo,
	JalroNor,
	BelnoVioTV,
	MoliNetTest,
	MoliTVHD,
	JalroNorBaby,
	JalroNorBabyHD,
	MoliExercise,
	MoliFreshVideo,
	MoliTVCIBN,
	MoliFreshVideoHD
}
