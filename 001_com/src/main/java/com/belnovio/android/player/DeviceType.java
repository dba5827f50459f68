package com.belnovio.android.player;

enum DeviceType {
	appMoliSeries,
	appXiaoMiBoxSeries,
	appXiaoMiTV,
	appXiaoMiTV2,
	appMiBOX_mini
}
