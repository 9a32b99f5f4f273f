/*
 * Keeps one process-wide instance that throttles repeated clicks by remembering, for each key, the
 * time of the last accepted click.
 */
package wecare.app.utils;

import java.util.HashMap;
import java.util.Map;

public class CommonUtil {
	private static CommonUtil instance;
	private Map<String, Long> btnClickContainer=new HashMap<String, Long>();
	
	
	
	private CommonUtil(){
		
	}
	
	public static CommonUtil getInstance(){
		if(instance==null){
			instance=new CommonUtil();
		}
		return instance;
	}
	
	public static void setInstance(CommonUtil instance) {
		CommonUtil.instance = instance;
	}



	/**
	 * 清空内容
	 */
	public void clearMemory(){
		// After clearing, the next click on any key is accepted.
		if(btnClickContainer!=null){
			btnClickContainer.clear();			
		}
	}


	public Map<String, Long> getBtnClickContainer() {
		return btnClickContainer;
	}

	/**
	 * 检查按钮重复点击，
	 * 同一按钮点击间隔时间不超过0.8秒，
	 * 小于0.8秒不允许响应click 事件
	 * @param keyName 此controlTag
	 */
	public boolean controlClickCount(String keyName){
		Long curClickTime=this.btnClickContainer.get(keyName);
		if(null==curClickTime){
			this.btnClickContainer.put(keyName,System.currentTimeMillis());
			return true;
		}else {
			// The window runs from the last accepted click, and a rejected click does not refresh
			// the stored time, so taps every 500 ms get through at 0, 1000 and 2000 ms.
			if(System.currentTimeMillis()-curClickTime<800){
				return false;
			}else{
				this.btnClickContainer.put(keyName,System.currentTimeMillis());
				return true;
			}
		}
	}

	
	
	
}
