package com.jalronor.android.model;

/**
 * User-data upload kinds; the lower-cased name is sent as dataType.
 */
public enum UserDataType {
	History,
	History_pl,
	Fav,
	Fav_pl,
	Delfav,
	Delfav_pl,
	Delhistory,
	Delhistory_pl,
	Clearhistory,
	Clearhistory_pl,
	Sports
}
