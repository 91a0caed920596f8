/*
 * Bounded FIFO of byte arrays shared between threads and guarded by the object's own monitor. push
 * waits while the list holds mLen entries, pop waits while it is empty, and each calls notify
 * after changing the list so that a waiter on the other side wakes up. pop hands out a fresh copy
 * of the head array. An interrupt makes a waiting push drop its input or a waiting pop return
 * null, with the interrupt flag restored.
 */
package com.cyvolio.kankan.player.builder;

import com.cyvolio.kankan.util.Util;

import java.util.ArrayList;
import java.util.List;

public class VoiceBufferQueue {
	private static final String TAG = " VoiceBufferQueue ";
	static final int MAX_LEN = 50;// 最大为五十帧数据
	private List<byte[]> mQueue;
	private int mLen;

	VoiceBufferQueue(int len) {
		mLen = len;
		mQueue = new ArrayList<byte[]>();
	}

	public VoiceBufferQueue() {
		this(MAX_LEN);
	}

	public synchronized void push(byte[] product) {
		Util.log(TAG ,"push id:" + Thread.currentThread().getId());

		// Push blocks while the queue is full. An interrupt ends the wait and the product is dropped.
		while (mQueue.size() == mLen) {
			notify();
			try {
				Util.log(TAG ,"push wait......");
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
		}

		Util.log(TAG ,"Voice thread push..." + mQueue.size());
		mQueue.add(product);

		notify();
	}
	
	//清空产品
	public synchronized void cleanQueue(){
		Util.log(TAG, " cleanQueue begin ");
		mQueue.clear();
		Util.log(TAG, " cleanQueue end ");
	}

	public synchronized byte[] pop() {
		Util.log(TAG ,"pop id:" + Thread.currentThread().getId());
		while (mQueue.isEmpty()) {
			// The notify before waiting also wakes a producer still blocked after cleanQueue
			// emptied a full list, since cleanQueue itself does not notify.
			notify();
			try {
				Util.log(TAG ,"pop wait start......");
				wait();
				Util.log(TAG ,"pop wait end......");
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return null;
			}
		}

		Util.log(TAG ,"Voice thread pop..." + mQueue.size());

		byte[] product = new byte[mQueue.get(0).length];
		byte[] curProduct = mQueue.get(0);
		for (int i = 0; i < curProduct.length; i++) {
			product[i] = curProduct[i];
		}
		mQueue.remove(0);
		notify();
		return product;
	}

}
