/*
 * Plays PCM audio through an Android AudioTrack in streaming mode. init builds a 44100 Hz stereo
 * track, and because mIsSingleThread is never set to true in this class, it also starts a
 * VoiceConsumer thread. paly_buffer then pushes each buffer into a VoiceBufferQueue, and the
 * consumer pops, writes and plays the buffers in order. Each method that replaces, writes to or
 * stops the track holds mSynchronizedobj, so a rebuild never overlaps a write by the consumer.
 * init must run first: until it does, the queue is null and paly_buffer drops every buffer.
 */
package com.cyvolio.kankan.player.builder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.cyvolio.kankan.util.Util;

public class AudioPlay {
	private static final String TAG = " AudioPlay ";
	/**
	 * Current output track; every reconfiguration method replaces it, and uninit leaves it null.
	 */
	protected AudioTrack m_trk = null;
	/**
	 * Set by stop and uninit and never cleared in this class; it makes paly_buffer reject input
	 * and ends the consumer loop at its next check.
	 */
	private boolean mIsStop = false;
	private boolean mIsSingleThread = false; //控制是否在调用线程中直接播放声音
	/**
	 * While true the consumer sleeps in 2 ms steps instead of popping; pause sets it and
	 * setNotPause clears it.
	 */
	private boolean mIsPause = false;
	private Thread mvoiceThread = null;
	/**
	 * Passed to AudioTrack as the sample rate.
	 */
	protected int m_nfraques;
	/**
	 * Holds an AudioFormat channel-config constant, not a channel count; set_chanles turns 1 or 2
	 * into one.
	 */
	protected int m_nchanles;
	/**
	 * Passed as the AudioTrack encoding argument; init sets it to 2, while buffer sizes are always
	 * computed for 16-bit PCM.
	 */
	protected int m_nbytes;
	/**
	 * Lock shared by the caller's thread and the consumer thread around every use of m_trk.
	 */
	Object mSynchronizedobj = new Object();
	private VoiceBufferQueue mBufferQueue;
	
	public void init(){
		Util.printLog("init.....");

		m_nfraques = 44100;
		m_nchanles = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		m_nbytes = 2;
		// The minimum buffer size for this rate and channel config at 16-bit PCM becomes the
		// track's buffer size.
		int m_out_buf_size = android.media.AudioTrack.getMinBufferSize(m_nfraques, m_nchanles, android.media.AudioFormat.ENCODING_PCM_16BIT);
		m_trk = new AudioTrack(AudioManager.STREAM_MUSIC, m_nfraques, m_nchanles, m_nbytes, m_out_buf_size, AudioTrack.MODE_STREAM);
		// Queued mode: callers only enqueue and this thread does all writes, so a caller blocks
		// only when the queue is full.
		if(!mIsSingleThread){
			mBufferQueue = new VoiceBufferQueue();
			mvoiceThread = new Thread(new VoiceConsumer());
			mvoiceThread.start();
		}
		
		Util.log(TAG, " init( ) end ");
	}
	
	/**
	 * Unlike the set_ methods, this expects a raw channel config constant rather than a
	 * channel count.
	 */
	public void creat_audioplay(int nchanles, int nfraques, int nbytes) {
		// Releases the old track and builds the new one under the lock; the new track starts only
		// when the next write calls play().
		synchronized (mSynchronizedobj) {
			m_nchanles = nchanles;
			m_nfraques = nfraques;
			m_nbytes = nbytes;
			if (null != m_trk) {
				m_trk.release();
			}
			m_trk = null;
			int m_out_buf_size = android.media.AudioTrack.getMinBufferSize(m_nfraques, m_nchanles, android.media.AudioFormat.ENCODING_PCM_16BIT);
			m_trk = new AudioTrack(AudioManager.STREAM_MUSIC, m_nfraques, m_nchanles, m_nbytes, m_out_buf_size, AudioTrack.MODE_STREAM);
		}
	}

	public int paly_buffer(byte[]buf,int len){
		Util.printLog("paly_buffer.....");
		// ret is never changed, so the method returns -1 in every path.
		int ret = -1;
		if(mIsStop){
			Util.log(TAG, " paly_buffer mIsStop : " + mIsStop);
			return ret;
		}
		// In queued mode len is ignored and the whole array is enqueued; null or empty arrays are
		// dropped, and push blocks while 50 buffers are waiting.
		if(!mIsSingleThread){
			if(null != mBufferQueue && buf != null && buf.length > 0){
				Util.printLog("mBufferQueue=" + mBufferQueue);
				mBufferQueue.push(buf);
			}
		}else{
			// Direct mode writes len bytes on the caller's thread and calls play() after each
			// write.
			if (null != m_trk) {
				synchronized (mSynchronizedobj) {
					m_trk.write(buf, 0, len);
					m_trk.play();
				}
			}
		}
		return ret;
	}

	public void set_chanles(int nchanles) {
		Util.log(TAG , " set_chanles( ) begin nchanles :  " + nchanles);
		synchronized (mSynchronizedobj) {
			// Values other than 1 or 2 keep the previous channel config, but the track is still
			// rebuilt.
			if (1 == nchanles) {
				m_nchanles = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else if (2 == nchanles) {
				m_nchanles = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}
			if (null != m_trk) {
				m_trk.release();
			}
			m_trk = null;
			int m_out_buf_size = android.media.AudioTrack.getMinBufferSize(m_nfraques, m_nchanles, android.media.AudioFormat.ENCODING_PCM_16BIT);
			m_trk = new AudioTrack(AudioManager.STREAM_MUSIC, m_nfraques, m_nchanles, m_nbytes, m_out_buf_size, AudioTrack.MODE_STREAM);
		}
		Util.log(TAG , " set_chanles( ) end nchanles :  " + nchanles);
	}

	public void set_fraques(int nfraques) {
		Util.log(TAG , " set_fraques( ) begin nfraques :  " + nfraques);
		synchronized (mSynchronizedobj) {
			m_nfraques = nfraques;
			if (null != m_trk) {
				m_trk.release();
			}
			m_trk = null;
			int m_out_buf_size = android.media.AudioTrack.getMinBufferSize(m_nfraques, m_nchanles, android.media.AudioFormat.ENCODING_PCM_16BIT);
			m_trk = new AudioTrack(AudioManager.STREAM_MUSIC, m_nfraques, m_nchanles, m_nbytes, m_out_buf_size, AudioTrack.MODE_STREAM);
		}
		Util.log(TAG , " set_fraques( ) end nfraques :  " + nfraques + " , m_nchanles : " + m_nchanles);
	}

	public void set_fraques_and_chanles(int nfraques,int nchanles) {
		Util.log(TAG , " set_fraques_and_chanles( ) begin nfraques :  " + nfraques + " , m_nchanles : " + nchanles);
		synchronized (mSynchronizedobj) {
			m_nfraques = nfraques;
			// Unlike set_chanles, any count other than 1 ends up stereo here; for example, 6
			// leaves the stereo default in place.
			m_nchanles = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			if (1 == nchanles) {
				m_nchanles = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else if (2 == nchanles) {
				m_nchanles = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}
			if (null != m_trk) {
				m_trk.release();
			}
			m_trk = null;
			int m_out_buf_size = android.media.AudioTrack.getMinBufferSize(m_nfraques, m_nchanles, android.media.AudioFormat.ENCODING_PCM_16BIT);
			m_trk = new AudioTrack(AudioManager.STREAM_MUSIC, m_nfraques, m_nchanles, m_nbytes, m_out_buf_size, AudioTrack.MODE_STREAM);
		}
		Util.log(TAG , " set_fraques_and_chanles( ) end m_nfraques :  " + m_nfraques + " , m_nchanles : " + m_nchanles);
	}
	
	public void set_nbytes(int nbytes) {
		synchronized (mSynchronizedobj) {
			// Exceptions are printed and swallowed; if construction fails m_trk stays null, and
			// the consumer stops popping until a later rebuild succeeds.
			try {
				m_nbytes = nbytes;
				if (null != m_trk) {
					m_trk.release();
				}
				m_trk = null;
				int m_out_buf_size = android.media.AudioTrack.getMinBufferSize(m_nfraques, m_nchanles,
						android.media.AudioFormat.ENCODING_PCM_16BIT);
				m_trk = new AudioTrack(AudioManager.STREAM_MUSIC, m_nfraques, m_nchanles, m_nbytes, m_out_buf_size, AudioTrack.MODE_STREAM);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void stop() {
		Util.log(TAG , " stop audio begin m_trk =  " + m_trk);
		synchronized (mSynchronizedobj) {
			if (null != m_trk) {
				m_trk.stop();
				// From here on paly_buffer returns at once, and the consumer leaves its loop the
				// next time it checks the flag.
				mIsStop = true;
				mBufferQueue.cleanQueue();//stop时候清除掉已经解码的音频数据
			}
		}
		Util.log(TAG , " stop audio begin ");
	}

	public void pause() {
		Util.log(TAG ," pause() begin m_trk : " + m_trk);
		synchronized (mSynchronizedobj) {
			if (null != m_trk) {
				// Only the track and the flag change; queued buffers stay in the queue and play
				// after setNotPause.
				m_trk.pause();
				mIsPause = true;
			}
		}
		Util.log(TAG ," pause() end ");
	}
	
	/**
	 * 停止播放并清除之前缓存的所有音频数据
	 */
	public void cleanCache() {
		Util.log(TAG , " cleanCache , begin ");
		synchronized (mSynchronizedobj) {
			// Unlike stop, mIsStop stays false, so the next buffer given to paly_buffer is written
			// and its play() restarts the track.
			m_trk.stop();
			mBufferQueue.cleanQueue();
		}
		Util.log(TAG , " cleanCache , end ");
	}

	public void setNotPause(){
		// Does not call play() itself; the consumer's next write restarts the paused track.
		mIsPause = false;
	}
	
	public void uninit(){
		Util.log(TAG , " uninit() ");
		synchronized (mSynchronizedobj) {
			mIsStop = true;
			// The interrupt wakes the consumer from a blocking pop or a pause sleep; with mIsStop
			// already true, its loop then ends.
			mvoiceThread.interrupt();
			if (null != m_trk) {
				m_trk.release();
			}
			m_trk = null;
		}
		if(mSynchronizedobj != null){
			mSynchronizedobj = null;
		}
	}

	/**
	 * Body of mvoiceThread: while not stopped and not paused, it takes the oldest queued buffer,
	 * then writes it and calls play() under the lock.
	 */
	class VoiceConsumer implements Runnable {

		@Override
		public void run() {
			Util.printLog("Voice thread runing...");
			while (!mIsStop) {
				if(mIsPause){
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if(null != m_trk){
					byte[] buf = mBufferQueue.pop();
					// uninit interrupts pop and then nulls the lock object.
					if (mIsStop) {
						break;
					}
					// m_trk is checked again inside the lock because uninit may have released it
					// between the outer check and this point.
					synchronized (mSynchronizedobj) {
						if (null != m_trk) {
							if(buf != null && buf.length>0){
								Util.log(TAG,"VoiceConsumer run m_trk : " + m_trk);
								m_trk.write(buf, 0, buf.length);
								// Calling play() after each write restarts a track that cleanCache
								// stopped or a setter rebuilt.
								m_trk.play();
							}
						} else {
							Util.log(TAG, "VoiceConsumer run() null == m_trk");
						}
					}
				}
			}
		}

	}

}
