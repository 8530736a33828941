/*
 * Builds a POST body from the inherited entity, choosing the serialization by the entity's runtime
 * type and turning text into bytes with the inherited encoding.
 */
package com.zenvovex.http;

import com.zenvovex.http.entity.FileEntity;
import com.zenvovex.http.entity.FormEntity;
import com.zenvovex.http.entity.FormField;
import com.zenvovex.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

public class HttpPost extends HttpRequest{

	public HttpPost(){}
	
	public HttpPost(String url){
		super(url);
	}
	
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException{
			// Stays null when the entity is none of the three handled types, including a null
			// entity, because instanceof is false for null.
			byte[] body = null;
			if(entity instanceof FormEntity){
				body = ((FormEntity)entity).serialize().getBytes(encoding);
			}else if(entity instanceof StringEntity){
				body =((StringEntity)entity).getString().getBytes(encoding);
			}else if(entity instanceof FileEntity){
				//文件上传
				StringBuffer sb = new StringBuffer();
				FileEntity ent = (FileEntity)entity;
				String LINE_END = "\r\n";
				String TWO_HYPHENS = "--";
				// Each form field becomes one multipart part: two dashes plus the boundary, a
				// Content-Disposition line naming the field, a blank line, then the value, each
				// line ended by CRLF.
				for(FormField field : ent.getFormFields()){
					sb.append(TWO_HYPHENS).append(ent.getBoundary());
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\""+field.getName()+"\""+LINE_END);
					sb.append(LINE_END).append(field.getValue()).append(LINE_END);
				}
				body = sb.toString().getBytes(encoding);
			}
			
			return body;
	}

}
