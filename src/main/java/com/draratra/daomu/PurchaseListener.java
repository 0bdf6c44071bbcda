/*
 * Handles purchase callbacks and builds a result text for each of initialization, purchase,
 * unsubscribe and license query. Only the initialization text reaches GameHandler, as message
 * 10000. A successful purchase grants props through PropsStorage.addProps when
 * PropsStorage.propType is set. The context given to the constructor must be the GMIDlet activity.
 */
package com.draratra.daomu;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.a_2;
import mm.purchasesdk.b_2;

public class PurchaseListener implements a_2{

	private final String logTag = "IAPListener";
    private GMIDlet midlet;
    private GameHandler handler;
    
    public PurchaseListener(Context context, GameHandler handler){
        // Throws ClassCastException for any context that is not a GMIDlet.
        midlet = (GMIDlet) context;
        this.handler = handler;
    }
    
	@Override
	public void a(int code) {
		Log.d(logTag, "Init finish, status code = " + code);
        //提示初始化结果
        Message msg = handler.obtainMessage(10000);
        
        String result = "初始化结果：" + b_2.a(code); 
        msg.obj = result;
        msg.sendToTarget();
	}

	@Override
	public void a(int code, HashMap extras) {
		 Log.d(logTag, "billing finish, status code = " + code);
	        String result = "订购结果：订购成功";
	        
	        handler.obtainMessage(10001);

	        // Codes 102 and 104 both count as success; any other code only rebuilds the text.
	        if (code == 102 || code == 104){
	            //订购成功
	        	if(extras!=null){
			        //剩余时间
			        String tmp = (String)extras.get("LeftDay");
			        // Each extra is appended only when present and not blank, so an OrderId of
			        // "A1" adds ",OrderID ： A1".
			        if(tmp!=null && tmp.trim().length()!=0){
			            result += "," + "剩余时间 ： "+  tmp;
			        }
			        
			        //订单号
			        tmp = (String)extras.get("OrderId");
			        if(tmp!=null && tmp.trim().length()!=0){
			            result += "," + "OrderID ： "+ tmp;
			        }
			        tmp = (String)extras.get("Paycode");
			        if(tmp!=null && tmp.trim().length()!=0){
			            result += ",Paycode:" + tmp;
			        }
			        String tradeId = (String)extras.get("TradeID");
			        if(tradeId!=null && tradeId.trim().length()!=0){
			            result += ",tradeID:" + tradeId;
			        }
			        tmp = (String)extras.get("OrderType");
			        if(tradeId!=null && tradeId.trim().length()!=0){
			            result += ",ORDERTYPE:" + tmp;
			        }
	        	}
		        
		        //发放道具
		        if(PropsStorage.propType != null){
		        	// Runs only on success and only with propType set, passing midlet as the
		        	// context.
		        	PropsStorage.addProps(5, PropsStorage.propType, midlet);
		        }
				
	        }else{
	        	
	        	result ="订购结果：" + b_2.a(code);
	        }
	}

	@Override
	public void b(int code) {
		String result="退订结果：" + b_2.a(code);
		
	}

	@Override
	public void b(int code, HashMap extras) {
		 Log.d(logTag, "license finish, status code = " + code);
	        
	        handler.obtainMessage(10002);
	        
	        String result = "查询成功,该商品已购买";
	        // Only code 101 counts as a successful query, and only that branch reads extras.
	        if(code != 101) {
	        	result="查询结果："+b_2.a(code);
			}else {
		        //剩余时间
		        String tmp = (String)extras.get("LeftDay");
		        if(tmp!=null && tmp.trim().length()!=0){
		            result += "," + "剩余时间 ： "+  tmp;
		        }
		        
		        //订单号
		        tmp = (String)extras.get("OrderId");
		        if(tmp!=null && tmp.trim().length()!=0){
		            result += "," + "OrderID ： "+ tmp;
		        }
		        tmp = (String)extras.get("Paycode");
		        if(tmp!=null && tmp.trim().length()!=0){
		            result += ",Paycode:" + tmp;
		        }
			}
	}

}
