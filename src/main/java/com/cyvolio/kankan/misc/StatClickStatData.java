/*
 * Holds one click statistic: a type code, a position id, an episode id and a movie info string.
 * getIntArr copies the three ints into a new array.
 */
package com.cyvolio.kankan.misc;

public class StatClickStatData {

	private static final String TAG = "StatClickStatData";

	/* 与 StatClickStatData 的byte长度相同 */
	public static final int DATA_LEN = 352;
	/** getIntArr 返回的 int 字段个数 */
	public static final int INT_FIELD_NUMBER = 3;

	// 默认类型为101
	private static final int VALUE_TYPE = 101;

	private int type;
	private int pos_id;
	private int episode_id;
	private String movie_info;

	public void setMovieInfo(String movie_info) {
		this.movie_info = movie_info;
	}

	public String getMovieInfo() {
		return movie_info;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosId() {
		return pos_id;
	}

	public void setPosId(int pos_id) {
		this.pos_id = pos_id;
	}

	public int getEpisodeId() {
		return episode_id;
	}

	public void setEpisodeId(int episode_id) {
		this.episode_id = episode_id;
	}

	public StatClickStatData(int type, int pos_id, int episode_id, String movie_info) {
		this.type = type;
		this.pos_id = pos_id;
		this.episode_id = episode_id;
		this.movie_info = movie_info;
	}

	/**
	 * Type defaults to VALUE_TYPE, so this equals new StatClickStatData(101, pos_id, episode_id,
	 * movie_info).
	 */
	public StatClickStatData(int pos_id, int episode_id, String movie_info) {
		this(VALUE_TYPE, pos_id, episode_id, movie_info);
	}

	/**
	 * The order is type, pos_id, episode_id, so the length is INT_FIELD_NUMBER; movie_info is left
	 * out, and a null argument throws NullPointerException.
	 */
	public static int[] getIntArr(StatClickStatData statClickStatData) {
		int[] data = { statClickStatData.type, statClickStatData.pos_id,
				statClickStatData.episode_id };
		return data;
	}

}
