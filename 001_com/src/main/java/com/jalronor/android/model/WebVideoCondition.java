/*
 * Holds one query condition read from a JSON object and turns lists of conditions into URL query
 * fragments or display text. Each condition adds "&paramName=encodedValue", the static helpers
 * join these in list order, and conditionIndex drives sorting through ConditionIndexComparator.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebVideoCondition {
	public int id;
	public String name;
	public String paramValue;
	public String paramName;
	
	public boolean isInit;
	public int conditionIndex;
	
	public static final String CONDITION_QIUXIN = "qiu_xing";
	public static final String CONDITION_SHAIXUAN = "shai_xuan";
	public static final String CONDITION_SOUSOU = "sou_suo";
	
	public static void sortWebVideoCondition(ArrayList<WebVideoCondition> lst,boolean increase){
		Collections.sort(lst, new ConditionIndexComparator(increase));
	}
	
	/**
	 * Returns "" for null; otherwise one fragment with a leading ampersand, so results can be
	 * added straight onto a URL that already has a query.
	 */
	public static String getQueryString(WebVideoCondition condition){
		String ret = "";
		if(condition != null){
			ret = String.format("&%s=%s", condition.paramName,Utility.encode(condition.paramValue));
		}
		return ret;
	}
	
	public static String getQueryValueString(List<WebVideoCondition> lst){
		String ret = "";
		if(lst != null && lst.size() != 0){
			StringBuilder builder = new StringBuilder();
			for(WebVideoCondition webVideoCondition : lst){
				// Conditions still marked isInit or with an empty value are skipped, so only
				// chosen conditions show; each name gets two trailing spaces, e.g. names A and B
				// give "A  B  ".
				if(webVideoCondition != null && (!webVideoCondition.isInit) && (!Utility.stringIsEmpty(webVideoCondition.paramValue))){
					builder.append(webVideoCondition.name + "  ");
				}
			}
			ret = builder.toString();
		}
		return ret;
	}
	
	public static String getQueryString(List<WebVideoCondition> lst){
		String ret = "";
		if(lst != null && lst.size() != 0){
			StringBuilder builder = new StringBuilder();
			for(WebVideoCondition webVideoCondition : lst){
				builder.append(String.format("&%s=%s", webVideoCondition.paramName,Utility.encode(webVideoCondition.paramValue)));
			}
			ret = builder.toString();
		}
		return ret;
	}
	
	public WebVideoCondition(){
		
	}
	
	/**
	 * Keys missing from the object leave the matching field null; a JSONException stops reading
	 * but keeps what was already filled in.
	 */
	public WebVideoCondition(JSONObject object){
		if(object != null && object.length() >= 0){
			try{
				if(object.has("display")){
					this.name = object.getString("display");
				}
				if(object.has("pk")){
					this.paramValue = object.getString("pk");
				}
				if(object.has("pn")){
					this.paramName = object.getString("pn");
				}
			}
			catch(JSONException e){
				
			}
		}
	}
	

}
