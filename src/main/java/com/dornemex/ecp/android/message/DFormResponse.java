/*
 * Decodes a dynamic form response from rspBody into form fields, opinion fields and operations.
 * Each fieldVOs entry becomes a Field and goes to exactly one of the two field lists, depending on
 * isOpinion. Each operationVOs entry becomes an Operation with a name and url. All three lists
 * start empty for each instance and are only appended to.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.Field;
import com.dornemex.ecp.android.domain.Operation;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 获取动态表单信息响应报文类
 */
public class DFormResponse extends Response{
    private List<Field> fields = new ArrayList<Field>();
    private List<Field> opinionFields = new ArrayList<Field>();
    private List<Operation> operations = new ArrayList<Operation>();

    public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public List<Field> getOpinionFields() {
		return opinionFields;
	}

	public void setOpinionFields(List<Field> opinionFields) {
		this.opinionFields = opinionFields;
	}

	public List<Operation> getOperations() {
		return operations;
	}

	public void setOperations(List<Operation> operations) {
		this.operations = operations;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception{
		
        JSONObject body = bodyJSON.getJSONObject("rspBody");
        JSONArray rspFields = body.getJSONArray("fieldVOs");
        // Both arrays are fetched before either loop runs, so a response missing operationVOs
        // throws before any field is added.
        JSONArray rspOperations = body.getJSONArray("operationVOs");
        
        for (int i = 0; i < rspFields.length(); i++) {
        	Field field = new Field();
        	JSONObject jField = rspFields.getJSONObject(i);
        	field.setName(jField.getString("fieldName"));
        	field.setLabel(jField.getString("label"));
        	field.setDataType(jField.getString("dataType"));
        	field.setMaxLength(jField.getString("maxLength"));
        	// The server's required flag is stored as isNotNull, which Field.validate reads; a
        	// value of "0" there means the field is not checked.
        	field.setIsNotNull(jField.getString("required"));
        	field.setIsOpinion(jField.getString("isOpinion"));
        	// Only the exact string "0" counts as a normal field. "1", "" or any other value sends
        	// the field to opinionFields.
        	if (jField.getString("isOpinion").equals("0")) {
				this.fields.add(field);
			} else {
				this.opinionFields.add(field);
			}
		}
        
        for (int i = 0; i < rspOperations.length(); i++) {
        	Operation operation = new Operation();
        	JSONObject jOpt = rspOperations.getJSONObject(i);
        	operation.setName(jOpt.getString("name"));
        	operation.setUrl(jOpt.getString("url"));
        	this.operations.add(operation);
		}
	}
}
