/*
 * Holds form fields in insertion order and serializes them as name=value pairs joined by '&'.
 */
package com.zenvovex.http.entity;

import com.zenvovex.util.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FormEntity extends HttpEntity implements Serializable{
	
	private static final long serialVersionUID = 8061942781638257181L;
	
	private List<FormField> formFields = new ArrayList<FormField>();

	public List<FormField> getFormFields() {
		return formFields;
	}

	public void setFormFields(List<FormField> formFields) {
		this.formFields = formFields;
	}

	public void addField(String name, Object value){
		formFields.add(new FormField(name,value));
	}
	
	public String serialize() throws UnsupportedEncodingException{
		List<String> pairs = new ArrayList<String>();
		for(FormField field : formFields){
			// Only values are URL-encoded, with the inherited encoding; names are added as given.
			// Example: a=1 and b="x y" give a=1&b=x+y.
			pairs.add(field.getName()+"="+ URLEncoder.encode(StringUtils.toString(field.getValue()), encoding));
		}
		return StringUtils.join(pairs,"&");
	}
}
