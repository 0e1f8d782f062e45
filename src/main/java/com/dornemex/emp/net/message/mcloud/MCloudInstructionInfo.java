/*
 * Holds one device instruction: an int code compared against the three constants, and a prompt
 * text.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

/**
 * M云下发的设备指令：{"instruction": int, "message": "提示文本"}
 */
public class MCloudInstructionInfo {

	// 仅提示(如设备配置中、状态异常)
	public static final int INSTRUCTION_ALERT = 1;
	// 锁定：注销当前用户，回到登录界面
	public static final int INSTRUCTION_LOCK = 2;
	// 擦除本机数据，并回到登录界面
	public static final int INSTRUCTION_ERASE = 3;

	public int instruction;
	public String message;

	public MCloudInstructionInfo parse(JSONObject json) throws Exception {
		// getInt throws when instruction is missing or not numeric, so parse fails instead of
		// leaving a zero.
		instruction = json.getInt("instruction");
		message = Response.getString(json, "message");
		return this;
	}

}
