/*
 * Decodes the data object of an instruction reply into an MCloudInstructionInfo.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

/**
 * 设备指令；没有指令时data为空，getInfo()返回null
 */
public class InstructionsResponse extends Response {

	private MCloudInstructionInfo info;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// parse returns the same object it fills, so the new instance is kept once its fields are
		// set.
		info = new MCloudInstructionInfo().parse(bodyJSON.getJSONObject("data"));
	}

	public MCloudInstructionInfo getInfo() {
		return info;
	}

}
