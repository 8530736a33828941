package com.zenvovex.base;

import com.zenvovex.util.FormatUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 行对象类
 */
public class RowObject extends HashMap<String,Object> {
	private static final long serialVersionUID = 7561153740565098648L;

	/**
	 * 构造函数
	 */
	public RowObject(){
		
	}
	
	/**
	 * 构造函数（参数类型：Map）
	 */
	public RowObject(Object obj){
		if(obj instanceof java.util.Map){
			@SuppressWarnings("rawtypes")
			Map map = (Map)obj;
			Iterator<?> iterator = map.keySet().iterator();
			while(iterator.hasNext()){
				String key = (String) iterator.next();
				put(key,map.get(key));
			}
		}
	}
	
	/**
	 * 字段值为空
	 * @param field
	 * @return
	 */
	public boolean isEmptyField(String field){
		boolean result = true;
		Object val = this.get(field);
		if(val==null){
			result = true;
		}else{
			result = val.toString().equals("");
		}
		
		return result; 
	}

	/**
	 * 字段值不为空
	 * @param field
	 * @return
	 */
	public boolean isNotEmptyField(String field){
		return !isEmptyField(field);
	}
	
	/**
	 * 设置字段
	 * @param fieldName 字段名
	 * @param value 字段值
	 * @return
	 */
	@Override
	public Object put(String fieldName, Object value) {
		return super.put(fieldName.toUpperCase(), value);
	}
	
	/**
	 * 获取字段
	 * @param field 字段名称
	 * @return
	 */
	@Override
	public Object get(Object field) {
		return super.get(field.toString().toUpperCase());
	}
	
	/**
	 * 取字符串字段值
	 * @param field 字段名
	 * @return
	 */
	public String getString(String field){
		String result = null;
		Object obj = get(field);
		if(obj==null){
			result = null;
		}else{
			result = obj.toString();
		}
		return result;
	}

	/**
	 * 取字符串字段值
	 * @param field 字段名
	 * @param format 日期或数字格式化字符串
	 * @return
	 */
	public String getString(String field,String format){
		String result = null;
		Object obj = get(field);
		if (obj==null){
			result = null;
		}else if(obj instanceof Date){
			result = new DateTime((Date) obj).format(format);
		}else if(obj instanceof Double || obj instanceof Float || obj instanceof Integer){
			result = FormatUtils.formatNumber(obj, format);
		}else{
			result = obj.toString();
		}
		return result;
	}
	
	/**
	 * 取字符串字段值
	 * @param field 字段名
	 * @param defval 默认值
	 * @param format 日期或数字格式化字符串
	 * @return
	 */
	public String getString(String field,String defval,String format){
		String result = defval;
		Object obj= get(field);
		if(obj!=null){
			if(obj instanceof Date){
				result = new DateTime((Date) obj).format(format);
			}else if(obj instanceof Double || obj instanceof Float || obj instanceof Integer){
				result = FormatUtils.formatNumber(obj, format);
			}else{
				result = obj.toString();
			}
		}
		return result;
	}
	
	/**
	 * 取整型字段值
	 * @param field 字段名
	 * @return
	 */
	public Integer getInteger(String field){
		Object result = get(field);
		if (result == null) {
			result = null;
		}else{
			if(result instanceof String){
				result = Double.valueOf((String)result).intValue();
			}else if(result instanceof Double){
				result = ((Double)result).intValue();
			}else{
				result = ((Number)result).intValue();
			}
		}
		return (Integer)result;
	}
	
	/**
	 * 取整型字段值
	 * @param field 字段名
	 * @param defval 默认值
	 * @return
	 */
	public Integer getInteger(String field,int defval){
		Object result = get(field);
		if (result == null) {
			result = defval;
		}else{
			if(result instanceof String){
				if(((String)result).length()==0) {
					result = defval;
				}else{
					result = Double.valueOf((String)result).intValue();
				}
			}else if(result instanceof Double){
				result = ((Double)result).intValue();
			}else{
				result = ((Number)result).intValue();
			}
		}
		
		return (Integer)result;
	}

	/**
	 * 取浮点型字段值
	 * @param field 字段名
	 * @return
	 */
	public Float getFloat(String field){
		Object result = get(field);
		if (result == null) {
			result = null;
		}else if(result instanceof Double){
			result = ((Double)result).floatValue();
		}else{
			result = ((Number)result).floatValue();
		}
		
		return (Float)result;
	}
	
	/**
	 * 取浮点型字段值
	 * @param field 字段名
	 * @param defval 默认值
	 * @return
	 */
	public Float getFloat(String field,float defval){
		Object result = get(field);
		if (result == null) {
			result = defval;
		}else if(result instanceof Double){
			result = ((Double)result).floatValue();
		}else{
			result = ((Number)result).floatValue();
		}
		return (Float)result;
	}
	
	/**
	 * 取双精度型字段值
	 * @param field 字段名
	 * @return
	 */
	public Double getDouble(String field){
		Object result = get(field);
		if (result == null) {
			result = null;
		}else{
			result = ((Number)result).doubleValue();
		}
		
		return (Double)result;
	}
	
	/**
	 * 取双精度型字段值
	 * @param field 字段名
	 * @param defval 默认值
	 * @return
	 */
	public Double getDouble(String field,double defval){
		Object result = get(field);
		if (result == null) {
			result = defval;
		}else{
			result = ((Number)result).doubleValue();
		}
		return (Double)result;
	}
	
	/**
	 * 取布尔型字段值
	 * @param field 字段名
	 * @return
	 */
	public boolean getBoolean(String field){
		boolean result = false;
		Object obj = get(field);
		if (obj==null){
			result = false;
		}else{
			result = (Boolean)obj;
		}

		return result;
	}
	
	/**
	 * 取布尔型字段值
	 * @param field 字段名
	 * @param defval 默认值
	 * @return
	 */
	public boolean getBoolean(String field,boolean defval){
		boolean result = defval;
		Object obj = get(field);
		if(obj!=null){
			result = (Boolean)obj;
		}
		
		return result;
	}
	
	/**
	 * 取日期型字段值（默认日期时间格式：DateTime.DEFAULT_DATETIME_PATTERN）
	 * @param field 字段名
	 * @return
	 */
	public Date getDate(String field){
		Date result = null;
		Object obj = get(field);
		if (obj==null){
			result = null;
		}else if(obj instanceof Date){
			result = (Date)obj;
		}else{
			String v = obj.toString();
			result = (v.length() > 10) ? new DateTime(obj.toString(),"yyyy-MM-dd HH:mm:ss"):new DateTime(obj.toString(),"yyyy-MM-dd");
		}
		
		return result;
	}
	
	/**
	 * 取日期型字段
	 * @param field 字段名
	 * @param format 日期时间格式
	 * @return
	 */
	public Date getDate(String field,String format){
		Date result = null;
		Object obj = get(field);
		if (obj==null){
			result = null;
		}else if(obj instanceof Date){
			result = (Date)obj;
		}else{
			result = new DateTime(obj.toString(),format);
		}

		return result;
	}
	
	/**
	 * 取日期字符串（yyyy-MM-dd HH:mm:ss）
	 * @param field
	 * @return
	 */
	public String getDateString(String field){
		Date d =  getDate(field);
		return d == null ? null : new DateTime(d).format("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * 取日期字符串
	 * @param field 字段名
	 * @param format 日期行式
	 * @return
	 */
	public String getDateString(String field,String format){
		Date d =  getDate(field);
		return d == null ? null : new DateTime(d).format(format);
	}

}
