/*
 * Hands out one shared ViewDisplayManager, created on the first getInstance call, and keeps a
 * static stack type whose entries pair a container ViewGroup with a child View.
 */
package com.cyvolio.kankan.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.Stack;

public class ViewDisplayManager{
	private static ViewDisplayManager mInstance = null;
	private static Stack<ViewPairs> mViews = new Stack<ViewPairs>();
	protected ViewDisplayManager(){
		
	}
	
	/**
	 * Synchronized so that two threads making the first call at the same time cannot each build an
	 * instance.
	 */
	public static synchronized ViewDisplayManager getInstance(){
		if (mInstance == null) {
			mInstance = new ViewDisplayManager();
		}
		
		return mInstance;
	}
	class ViewPairs{
		ViewGroup mHolder;
		View mChild;
		
		public ViewGroup getHolder() {
			return mHolder;
		}

		public void setHolder(ViewGroup mHolder) {
			this.mHolder = mHolder;
		}

		public View getChild() {
			return mChild;
		}

		public void setChild(View mChild) {
			this.mChild = mChild;
		}

		public ViewPairs(ViewGroup holder, View child){
			mHolder = holder;
			mChild = child;
		}
	}
}
