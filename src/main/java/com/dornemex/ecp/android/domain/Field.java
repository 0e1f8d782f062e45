/*
 * Describes one dynamic form field, with every attribute held as a string, and checks its value
 * against type-specific limits. validate skips all checks when isNotNull is "0". Otherwise it
 * splits maxLength on commas and applies a length limit for "str" or an inclusive range for "int"
 * and "flo", and it rejects any other data type.
 */
package com.dornemex.ecp.android.domain;

import java.io.Serializable;

/**
 * description: 动态字段信息
 */
public class Field  implements Serializable {
	private static final long serialVersionUID = 7164700907569038801L;
	public static String DATATYPE_STRING = "str";
    public static String DATATYPE_INTEGER = "int";
    public static String DATATYPE_FLOAT = "flo";
    
    private String name;
    private String label;
    private String dataType;
    private String maxLength;
    private String value;
    private String isNotNull;
    private String isOpinion;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getDataType() {
        return dataType;
    }
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
    public String getMaxLength() {
        return maxLength;
    }
    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public String getIsNotNull() {
        return isNotNull;
    }
    public void setIsNotNull(String isNotNull) {
        this.isNotNull = isNotNull;
    }
    public String getIsOpinion() {
        return isOpinion;
    }
    public void setIsOpinion(String isOpinion) {
        this.isOpinion = isOpinion;
    }
    
    
    public boolean validate() {
    	boolean result = true;
    	if ("0".equals(isNotNull)) {
			return result;
		}
    	// Reached only when isNotNull is not "0", so maxLength and value must be non-null here.
    	// "int" and "flo" need a "min,max" pair; without a second part, indexing range[1] throws
    	// ArrayIndexOutOfBoundsException, which is not caught.
    	String[] range = maxLength.split(",");
    	if (DATATYPE_STRING.equals(dataType)) {
			// Maximum length: maxLength "20" with value "hello" gives 5 <= 20, so true, and a
			// 21-character value gives false.
			result = (value.length() > Integer.valueOf(range[0])) ? false : true;
		}else if (DATATYPE_INTEGER.equals(dataType)) {
			try {
				// Inclusive range: maxLength "1,100" passes "50" and "100" and fails "0". A
				// non-numeric value such as "abc" lands in the catch and yields false.
				result = (Integer.valueOf(this.value) >= Integer.valueOf(range[0]) 
						&& Integer.valueOf(this.value) <= Integer.valueOf(range[1])) ? true : false;
			} catch (NumberFormatException e) {
				result = false;
			}
		}else if (DATATYPE_FLOAT.equals(dataType)) {
			try {
				// The bounds are parsed with Integer.valueOf even for floats, so the range "0,9.5"
				// throws NumberFormatException and the field fails. The range "0,10" with value
				// "9.5" passes.
				result = (Float.valueOf(this.value) >= Integer.valueOf(range[0])
						&& (Float.valueOf(this.value) <= Integer.valueOf(range[1]))) ? true : false;
			} catch (NumberFormatException e) {
				result = false;
			}
		}else {
			result = false;
		}
    	return result;
    }
}
