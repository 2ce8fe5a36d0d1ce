/*
 * A full-screen popup in which the user picks one package from a list on a wheel. The constructor
 * does all the setup: it inflates the layout, sets up the wheel, preselects the entry whose name
 * matches the given TextView's text, and wires the two buttons and an outside-touch handler.
 * Confirming writes the chosen name back to the TextView and passes an index to the callback.
 * Cancelling, or tapping above or below the content area, only dismisses the popup.
 */
package com.king.greengo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.adapter.PackageAdapter;
import com.king.greengo.controler.PackageCallBack;
import com.king.greengo.model.OrderPackageInfo;

import java.util.List;

public class WheelViewPopuWindow  extends PopupWindow {
	private View mMenuView;  
    private WheelView wv_package;  
    private Button bt_ok;  
    private Button bt_cancel;  
    
    /**
     * oldIndex is the preselected position found at construction, and newIndex stays 0 until a
     * confirm sees a wheel item other than -1.
     */
    private int oldIndex;
    private int newIndex=0;
    private PackageAdapter adapter;
	/**
	 * message needs at least two strings, message[0] for cancel and message[1] for OK; with fewer,
	 * the constructor throws ArrayIndexOutOfBoundsException.
	 */
	public WheelViewPopuWindow(final Activity context,final PackageCallBack packageCallBack,final TextView textView,final List<OrderPackageInfo> mPackageList,String ...message) {
		super(context); 
		  LayoutInflater inflater = (LayoutInflater) context  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        mMenuView = inflater.inflate(R.layout.wheelview_dialog, null);  
	        bt_ok = (Button) mMenuView.findViewById(R.id.bt_ok);  
	        bt_cancel = (Button) mMenuView.findViewById(R.id.bt_cancel);  
	        
	        wv_package = (WheelView) mMenuView.findViewById(R.id.wv_package);  
	        wv_package.setVisibleItems(5); // Number of items  
	        wv_package.setWheelBackground(R.drawable.wheel_bg_holo);  
	        wv_package.setWheelForeground(R.drawable.wheel_val_holo); 
	        wv_package.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
	        
	        // The adapter is attached only for a non-null, non-empty list, so with no packages the
	        // wheel has no adapter.
	        if(mPackageList!=null&&mPackageList.size()>0){
	        	adapter=new PackageAdapter(context, mPackageList);
		        wv_package.setViewAdapter(adapter);  
	        }
	        oldIndex=0;
	        // Matching stops at the first equal name; if nothing matches, oldIndex stays 0, so
	        // text absent from the list selects the first entry.
	        for(int i=0;mPackageList!=null&&i<mPackageList.size();i++){
	        	if(mPackageList.get(i).getPackageName().equals(textView.getText().toString())){
	        		oldIndex=i;break;
	        	}
	        }
	        wv_package.setCurrentItem(oldIndex);
	        bt_cancel.setText(message[0]);
	        bt_ok.setText(message[1]);
	        bt_cancel.setOnClickListener(new View.OnClickListener() {  
	  
	            public void onClick(View v) {  
	            	dismiss();
	            }  
	  
	        });  
	  
	        bt_ok.setOnClickListener(new View.OnClickListener() {  
	  
	            public void onClick(View v) {  
	            	dismiss(); 
	            	// An item of -1 skips the TextView update and leaves newIndex at its previous
	            	// value.
	            	if(wv_package.getCurrentItem()!=-1){
	            		textView.setText(mPackageList.get(wv_package.getCurrentItem()).getPackageName());  
	            		newIndex=wv_package.getCurrentItem();
	            	}
	            	// The callback fires on every confirm, including the -1 case, where it
	            	// receives the last stored index, 0 before any successful pick.
	            	packageCallBack.getPackage(newIndex);
	            }  
	        });  
	  
	        this.setContentView(mMenuView);  
	        this.setWidth(LayoutParams.FILL_PARENT);  
	        this.setHeight(LayoutParams.FILL_PARENT);  
	        this.setFocusable(true);  
	        this.setAnimationStyle(R.style.PopupAnimation);  
	        // Semi-transparent black ARGB fill, shown around the content.
	        ColorDrawable dw = new ColorDrawable(0xb0000000);  
	        this.setBackgroundDrawable(dw);  
	        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
	  
	            public boolean onTouch(View v, MotionEvent event) {  
	  
	                // Only ACTION_UP with a y above pop_layout's top or below its bottom
	                // dismisses; x is ignored, and returning true consumes every touch on the root
	                // view.
	                int top = mMenuView.findViewById(R.id.pop_layout).getTop();  
	                int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
	                int y=(int) event.getY();  
	                if(event.getAction()==MotionEvent.ACTION_UP){  
	                    if(y<top||y>bottom){  
	                        dismiss();  
	                    }  
	                }                 
	                return true;  
	            }  
	        });  
	}

}
