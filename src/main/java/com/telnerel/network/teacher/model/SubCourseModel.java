/*
 * Holds the settings of one sub-course as a mutable bean: ids, schedule values, sale limits,
 * pricing, and introduction texts and media. Each field is exposed through a plain getter and
 * setter pair with no validation, no derived values and no dependence between fields, so the calls
 * may come in any order.
 */
package com.telnerel.network.teacher.model;

/**
 * No constructor is declared, so the implicit no-argument one creates an instance with every int
 * and double at 0, every boolean false and every String null. A field that was never set therefore
 * cannot be told apart from one set to 0, false or null.
 */
public class SubCourseModel {

	/**
	 * None of the fields has an access modifier, so any class in this package can read or write
	 * them directly and skip the setters.
	 */
	String key;

	/**
	 * 年级id
	 */
	int gradeId;

	/**
	 * 年级细节
	 */
	int gradeDetId;

	/**
	 * 科目id
	 */
	int subjectId;

	/**
	 * 课时
	 */
	int classHours;

	/**
	 * 类型
	 */
	int type;

	/**
	 * 上课时长
	 */
	double classDuration;

	/**
	 * 上课周
	 */
	String weeks;

	/**
	 * 开始时间
	 */
	double startTime;

	/**
	 * 结束时间
	 */
	double endTime;

	/**
	 * 售卖结束时间
	 */
	String sellEndTime;

	int pertainToId;

	/**
	 * 标题
	 */
	String title;

	/**
	 * 人数
	 */
	int peopleNum;

	/**
	 * 是否免费
	 */
	boolean isFree;

	/**
	 * 价格
	 */
	double price;

	/**
	 * 课程包括
	 */
	String introduceBasics;

	/**
	 * 科目-授课计划
	 */
	String introducePlan;

	/**
	 * 科目-个人收获
	 */
	String introduceGet;

	/**
	 * 科目-简介文字
	 */
	String introduce;

	/**
	 * 科目-图片
	 */
	String classImg;

	/**
	 * 科目-老师出镜视频
	 */
	String introduceVideo;

	/**
	 * 科目-科目视频封面
	 */
	String videoImg;

	/**
	 * 科目-图片文件
	 */
	String imgFiles;

	/**
	 * 科目-免费课程价格
	 */
	double freeCoursePrice;

	public String getKey () {
		return key;
	}

	public void setKey (String key) {
		this.key = key;
	}

	public int getGradeId () {
		return gradeId;
	}

	public void setGradeId (int gradeId) {
		this.gradeId = gradeId;
	}

	public int getGradeDetId () {
		return gradeDetId;
	}

	public void setGradeDetId (int gradeDetId) {
		this.gradeDetId = gradeDetId;
	}

	public int getSubjectId () {
		return subjectId;
	}

	public void setSubjectId (int subjectId) {
		this.subjectId = subjectId;
	}

	public int getClassHours () {
		return classHours;
	}

	public void setClassHours (int classHours) {
		this.classHours = classHours;
	}

	public int getType () {
		return type;
	}

	public void setType (int type) {
		this.type = type;
	}

	/**
	 * The duration and the start and end times are doubles, while weeks and sellEndTime are
	 * Strings. Nothing here converts between them or checks that endTime is not before startTime.
	 */
	public double getClassDuration () {
		return classDuration;
	}

	public void setClassDuration (double classDuration) {
		this.classDuration = classDuration;
	}

	public String getWeeks () {
		return weeks;
	}

	public void setWeeks (String weeks) {
		this.weeks = weeks;
	}

	public double getStartTime () {
		return startTime;
	}

	public void setStartTime (double startTime) {
		this.startTime = startTime;
	}

	public double getEndTime () {
		return endTime;
	}

	public void setEndTime (double endTime) {
		this.endTime = endTime;
	}

	public String getSellEndTime () {
		return sellEndTime;
	}

	public void setSellEndTime (String sellEndTime) {
		this.sellEndTime = sellEndTime;
	}

	public int getPertainToId () {
		return pertainToId;
	}

	public void setPertainToId (int pertainToId) {
		this.pertainToId = pertainToId;
	}

	public String getTitle () {
		return title;
	}

	public void setTitle (String title) {
		this.title = title;
	}

	public int getPeopleNum () {
		return peopleNum;
	}

	public void setPeopleNum (int peopleNum) {
		this.peopleNum = peopleNum;
	}

	/**
	 * These accessors follow the JavaBeans boolean pattern, so isFree and setFree expose the field
	 * isFree as a property named free. A mapper that works by property name sees free, while one
	 * that works by field name sees isFree.
	 */
	public boolean isFree () {
		return isFree;
	}

	public void setFree (boolean free) {
		isFree = free;
	}

	/**
	 * price and freeCoursePrice are independent doubles, and calling setFree changes neither of
	 * them.
	 */
	public double getPrice () {
		return price;
	}

	public void setPrice (double price) {
		this.price = price;
	}

	public String getIntroduceBasics () {
		return introduceBasics;
	}

	public void setIntroduceBasics (String introduceBasics) {
		this.introduceBasics = introduceBasics;
	}

	public String getIntroducePlan () {
		return introducePlan;
	}

	public void setIntroducePlan (String introducePlan) {
		this.introducePlan = introducePlan;
	}

	public String getIntroduceGet () {
		return introduceGet;
	}

	public void setIntroduceGet (String introduceGet) {
		this.introduceGet = introduceGet;
	}

	public String getIntroduce () {
		return introduce;
	}

	public void setIntroduce (String introduce) {
		this.introduce = introduce;
	}

	public String getClassImg () {
		return classImg;
	}

	public void setClassImg (String classImg) {
		this.classImg = classImg;
	}

	public String getIntroduceVideo () {
		return introduceVideo;
	}

	public void setIntroduceVideo (String introduceVideo) {
		this.introduceVideo = introduceVideo;
	}

	public String getVideoImg () {
		return videoImg;
	}

	public void setVideoImg (String videoImg) {
		this.videoImg = videoImg;
	}

	public String getImgFiles () {
		return imgFiles;
	}

	public void setImgFiles (String imgFiles) {
		this.imgFiles = imgFiles;
	}

	public double getFreeCoursePrice () {
		return freeCoursePrice;
	}

	public void setFreeCoursePrice (double freeCoursePrice) {
		this.freeCoursePrice = freeCoursePrice;
	}
}
