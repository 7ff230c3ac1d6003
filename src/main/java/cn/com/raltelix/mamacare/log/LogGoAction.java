/*
 * A GoAction that passes its form name, category, label and optional value to RaltelixLogger.log
 * before running the parent's navigation. Its three constructors mirror the parent's and differ
 * only in what they forward. The accessors named category and label read and write the btnName and
 * driverItem fields. setCategory and setLabel return this for chaining; setValue does not.
 */
package cn.com.raltelix.mamacare.log;

import android.app.Activity;
import android.content.Context;

import grandroid.action.GoAction;

/**
 * 跳转前先记录一次打点的 GoAction
 */
public class LogGoAction extends GoAction{

	protected String formName;
	protected String btnName;
	protected String driverItem;
	/**
	 * Stays null unless setValue is called, so by default the logger receives a null status.
	 */
	protected Long status=null;
	
	public LogGoAction(String formName, String btnName, String driverItem, Activity activity, Class c,
			int container) {
		super(activity,c,container);
		this.btnName=btnName;
		this.driverItem=driverItem;
		this.formName=formName;
	}
	
	/**
	 * category and label are stored in btnName and driverItem; actionName goes only to the parent
	 * constructor.
	 */
	public LogGoAction(String formName, String category, String label, Activity activity,String actionName, Class c,
			int container) {
		super(activity,actionName,c,container);
		this.btnName=category;
		this.driverItem=label;
		this.formName=formName;
	}
	
	public LogGoAction(String formName, String btnName, String driverItem, Context context, Class c) {
		super(context,c);
		this.btnName=btnName;
		this.driverItem=driverItem;
		this.formName=formName;
	} 
	
	/**
	 * 事件id
	 * @return 事件id
	 */
	public String getCategory(){
		return btnName;
	}
	
	/**
	 * 设置事件id
	 * @return this
	 */
	public LogGoAction setCategory(String category){
		btnName=category;
		return this;
	}
	
	/**
	 * 自定义标签
	 * @return 自定义标签
	 */
	public String getLabel(){
		return driverItem;
	}
	
	/**
	 * 设置自定义标签
	 * @return this
	 */
	public LogGoAction setLabel(String label){
		driverItem=label;
		return this;
	}
	
	/**
	 * 根据不同事件自定义的额外值
	 * @return 额外值
	 */
	public Long getValue(){
		return status;
	}
	
	/**
	 * 设置根据不同事件自定义的额外值
	 */
	public void setValue(Long value){
		status=value;
	}
	
	@Override
	public boolean execute(Context cc){
		
		// Runs before super.execute, so the log call is made before the parent's navigation step
		// runs.
		RaltelixLogger.log(cc,formName, btnName, driverItem,status);
		
		return super.execute(cc);
	}

}
