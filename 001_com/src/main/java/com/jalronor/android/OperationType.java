package com.jalronor.android;

/**
 * The "operation" value of a remote operation bundle is the ordinal, so 0 means none.
 */
enum OperationType {
	NONE,
	PLAYER_OPERATION,
	FUNCTIONS_OPERATION,
	SETTING_MODIFY,
	INSERT_MYFAVORITE,
	WEIXINBIND,
	USERMESSAGE
}
