/*
 * Gathers multipart upload content: named form fields, HttpFile entries that each pair a name with
 * an input stream, and a boundary fixed at construction. addFile(File) opens a FileInputStream at
 * once and records the file length, so a missing file fails here with FileNotFoundException rather
 * than when the request is sent.
 */
package com.zenvovex.http.entity;

import com.zenvovex.util.BaseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileEntity extends HttpEntity implements Serializable{
	
	private static final long serialVersionUID = 8061942781638257181L;
	
	private List<FormField> formFields = new ArrayList<FormField>();
	private List<HttpFile> files = new ArrayList<HttpFile>();
	private String boundary;

	public FileEntity(){
		// Six dashes followed by a UUID from BaseUtils; HttpPost writes two more dashes in front
		// of it for each part.
		this.boundary = "------"+BaseUtils.createUUID();
	}

	public List<FormField> getFormFields() {
		return formFields;
	}

	public void setFormFields(List<FormField> formFields) {
		this.formFields = formFields;
	}

	public void addField(String name, Object value){
		formFields.add(new FormField(name,value));
	}
	
	public void addField(FormField field){
		formFields.add(field);
	}
	
	public List<HttpFile> getFiles() {
		return files;
	}

	public void setFiles(List<HttpFile> files) {
		this.files = files;
	}
	
	public void addFile(String name, InputStream inputStream){
		files.add(new HttpFile(name, inputStream));
	}
	
	public void addFile(File file) throws FileNotFoundException{
		HttpFile httpFile = new HttpFile(file.getName(), new FileInputStream(file));
		httpFile.setLength(file.length());
		files.add(httpFile);
	}
	
	public void addHttpFile(HttpFile httpFile) throws FileNotFoundException{
		files.add(httpFile);
	}
	
	public String getBoundary() {
		return boundary;
	}
}
