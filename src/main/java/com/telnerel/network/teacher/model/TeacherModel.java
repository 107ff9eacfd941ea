/*
 * Models an envelope in which msg, code and state sit beside one data record, and that record
 * nests a second record. All three classes are plain mutable beans: each setter stores its
 * argument unchecked, each getter returns the stored value, and they share no state. Field names
 * keep their snake_case and mixed-case spellings, and the accessors are built from those exact
 * spellings. Renaming a field or an accessor therefore changes the name under which a name-based
 * mapper reads or writes it.
 */
package com.telnerel.network.teacher.model;

/**
 * No constructor is declared, so a new instance has code 0 and null msg, data and state. getData()
 * returns null until setData is called, and callers must handle that case.
 */
public class TeacherModel {

	private String msg;
	/**
	 * code is an int while state is a String, and the class neither relates them nor derives one
	 * from the other.
	 */
	private int code;
	private DataBean data;
	private String state;

	public String getMsg () {
		return msg;
	}

	public void setMsg (String msg) {
		this.msg = msg;
	}

	public int getCode () {
		return code;
	}

	public void setCode (int code) {
		this.code = code;
	}

	public DataBean getData () {
		return data;
	}

	public void setData (DataBean data) {
		this.data = data;
	}

	public String getState () {
		return state;
	}

	public void setState (String state) {
		this.state = state;
	}

	/**
	 * The class is static, so it can be created without an enclosing TeacherModel, which
	 * reflective construction of a nested record needs. It holds no reference back to the
	 * envelope.
	 */
	public static class DataBean {

		private int id;
		private String first_name;
		private String family_name;
		private String location;
		/**
		 * longitude, latitude, LngLat and stars are stored as Strings, so this class does no
		 * parsing, number formatting or range checking on them.
		 */
		private String longitude;
		private String latitude;
		private boolean istuijian;
		private String avatar;
		private String add_time;
		private String modify_time;
		private String account;
		private String mobile;
		private int pid;
		private String adcode;
		private String LngLat;
		private String LngLat_name;
		private int evaluate_conut;
		private String stars;
		private String weixin_name;
		private boolean is_new;
		private String leader_name;
		private String company_name;
		private String open_id;
		private String unionid;
		private String im_account;
		private String im_password;
		private String password;
		private String ic_card;
		private int floor_space;
		private boolean is_show_new;
		private int hot;
		private int fav_count;
		private String weixin_account;
		private int area_id;
		private String address;
		private String area_name;
		/**
		 * This field stays null unless setTeachers_data is called, so getTeachers_data() can
		 * return null.
		 */
		private TeachersDataBean teachers_data;

		private String describe;


		public String getArea_name () {
			return area_name;
		}

		public void setArea_name (String area_name) {
			this.area_name = area_name;
		}

		public String getUnionid () {
			return unionid;
		}

		public void setUnionid (String unionid) {
			this.unionid = unionid;
		}

		public String getOpen_id () {
			return open_id;
		}

		public void setOpen_id (String open_id) {
			this.open_id = open_id;
		}

		public int getFloor_space () {
			return floor_space;
		}

		public void setFloor_space (int floor_space) {
			this.floor_space = floor_space;
		}

		public String getModify_time () {
			return modify_time;
		}

		public void setModify_time (String modify_time) {
			this.modify_time = modify_time;
		}

		public String getLatitude () {
			return latitude;
		}

		public void setLatitude (String latitude) {
			this.latitude = latitude;
		}

		/**
		 * isType and setType follow the boolean getter pattern for the field declared just below
		 * them. Member order has no effect in Java, so declaring the field after its accessors
		 * changes nothing.
		 */
		public boolean isType () {
			return type;
		}

		public void setType (boolean type) {
			this.type = type;
		}

		private boolean type;

		public int getHot () {
			return hot;
		}

		public void setHot (int hot) {
			this.hot = hot;
		}

		public int getArea_id () {
			return area_id;
		}

		public void setArea_id (int area_id) {
			this.area_id = area_id;
		}

		public TeachersDataBean getTeachers_data () {
			return teachers_data;
		}

		public void setTeachers_data (TeachersDataBean teachers_data) {
			this.teachers_data = teachers_data;
		}

		/**
		 * 售卖数量
		 */
		private int sales;

		/**
		 * sales, like short_desc and singincount, is declared among the accessors rather than with
		 * the other fields. It reads 0 until it is set.
		 */
		public int getSales () {
			return sales;
		}

		public void setSales (int sales) {
			this.sales = sales;
		}

		/**
		 * Booleans named with an is_ prefix get getters named isIs_..., and under JavaBeans naming
		 * they still map to the properties is_show_new and is_new, which match the field names.
		 */
		public boolean isIs_show_new () {
			return is_show_new;
		}

		public void setIs_show_new (boolean is_show_new) {
			this.is_show_new = is_show_new;
		}

		public String getIc_card () {
			return ic_card;
		}

		public void setIc_card (String ic_card) {
			this.ic_card = ic_card;
		}

		public String getPassword () {
			return password;
		}

		public void setPassword (String password) {
			this.password = password;
		}

		public int getFav_count () {
			return fav_count;
		}

		public void setFav_count (int fav_count) {
			this.fav_count = fav_count;
		}

		public String getWeixin_account () {
			return weixin_account;
		}

		public void setWeixin_account (String weixin_account) {
			this.weixin_account = weixin_account;
		}

		public String getIm_password () {
			return im_password;
		}

		public void setIm_password (String im_password) {
			this.im_password = im_password;
		}

		public int getId () {
			return id;
		}

		public void setId (int id) {
			this.id = id;
		}

		public String getFirst_name () {
			return first_name;
		}

		public void setFirst_name (String first_name) {
			this.first_name = first_name;
		}

		public String getLongitude () {
			return longitude;
		}

		public void setLongitude (String longitude) {
			this.longitude = longitude;
		}

		public boolean isIstuijian () {
			return istuijian;
		}

		public void setIstuijian (boolean istuijian) {
			this.istuijian = istuijian;
		}

		public String getLngLat_name () {
			return LngLat_name;
		}

		public void setLngLat_name (String LngLat_name) {
			this.LngLat_name = LngLat_name;
		}

		public String getLocation () {
			return location;
		}

		public void setLocation (String location) {
			this.location = location;
		}


		public String getAddress () {
			return address;
		}

		public void setAddress (String address) {
			this.address = address;
		}

		public String getLeader_name () {
			return leader_name;
		}

		public void setLeader_name (String leader_name) {
			this.leader_name = leader_name;
		}


		public String getAdcode () {
			return adcode;
		}

		public void setAdcode (String adcode) {
			this.adcode = adcode;
		}


		public boolean isIs_new () {
			return is_new;
		}

		public void setIs_new (boolean is_new) {
			this.is_new = is_new;
		}

		public String getMobile () {
			return mobile;
		}

		public void setMobile (String mobile) {
			this.mobile = mobile;
		}


		public String getAvatar () {
			return avatar;
		}

		public void setAvatar (String avatar) {
			this.avatar = avatar;
		}


		public int getEvaluate_conut () {
			return evaluate_conut;
		}

		public void setEvaluate_conut (int evaluate_conut) {
			this.evaluate_conut = evaluate_conut;
		}

		public String getStars () {
			return stars;
		}

		public void setStars (String stars) {
			this.stars = stars;
		}

		public String getWeixin_name () {
			return weixin_name;
		}

		public void setWeixin_name (String weixin_name) {
			this.weixin_name = weixin_name;
		}


		/**
		 * Because LngLat starts with a capital letter, JavaBeans decapitalizes getLngLat and
		 * getLngLat_name to the properties lngLat and lngLat_name. These differ from the field
		 * names LngLat and LngLat_name, so field-based and property-based mapping use different
		 * keys.
		 */
		public String getLngLat () {
			return LngLat;
		}

		public void setLngLat (String LngLat) {
			this.LngLat = LngLat;
		}

		public String getCompany_name () {
			return company_name;
		}

		public void setCompany_name (String company_name) {
			this.company_name = company_name;
		}


		public String getIm_account () {
			return im_account;
		}

		public void setIm_account (String im_account) {
			this.im_account = im_account;
		}

		public String getShort_desc () {
			return short_desc;
		}

		public void setShort_desc (String short_desc) {
			this.short_desc = short_desc;
		}

		/**
		 * 短名称
		 */
		private String short_desc;


		public String getDescribe () {
			return describe;
		}

		public void setDescribe (String describe) {
			this.describe = describe;
		}

		public int getSingincount () {
			return singincount;
		}

		public void setSingincount (int singincount) {
			this.singincount = singincount;
		}


		private int singincount;


		public String getAdd_time () {
			return add_time;
		}

		public void setAdd_time (String add_time) {
			this.add_time = add_time;
		}


		public String getFamily_name () {
			return family_name;
		}

		public void setFamily_name (String family_name) {
			this.family_name = family_name;
		}


		public String getAccount () {
			return account;
		}

		public void setAccount (String account) {
			this.account = account;
		}


		public int getPid () {
			return pid;
		}

		public void setPid (int pid) {
			this.pid = pid;
		}


		/**
		 * This class is also static, so it can be built without a DataBean instance, and it has no
		 * link to the record that holds it. Within this file it is referenced only through the
		 * teachers_data field.
		 */
		public static class TeachersDataBean {
			/**
			 * class_times is declared ahead of the other fields, next to its accessors, and like
			 * every int here it reads 0 until set.
			 */
			private int class_times;

			public int getClass_times () {
				return class_times;
			}

			public void setClass_times (int class_times) {
				this.class_times = class_times;
			}


			private String teaching_idea;
			private boolean is_live_class;
			private String education;
			private int teacher_data_id;
			private int teacher_id;
			private int max_length;
			/**
			 * course_price, max_length, max_times and teaching_age are ints, so they cannot hold
			 * fractional values, unlike the double prices in SubCourseModel.
			 */
			private int course_price;
			private int max_times;
			/**
			 * is_oto_class and is_live_class are independent flags, and nothing here stops both,
			 * or neither, from being true.
			 */
			private boolean is_oto_class;
			private int teaching_age;
			private String graduate_school;
			/**
			 * data_completion_degree is a plain int with no bounds check, so any value, including
			 * a negative one, is stored as given.
			 */
			private int data_completion_degree;

			public String getTeaching_idea () {
				return teaching_idea;
			}

			public void setTeaching_idea (String teaching_idea) {
				this.teaching_idea = teaching_idea;
			}

			public boolean isIs_live_class () {
				return is_live_class;
			}

			public void setIs_live_class (boolean is_live_class) {
				this.is_live_class = is_live_class;
			}


			public String getEducation () {
				return education;
			}

			public void setEducation (String education) {
				this.education = education;
			}

			public int getTeacher_data_id () {
				return teacher_data_id;
			}

			public void setTeacher_data_id (int teacher_data_id) {
				this.teacher_data_id = teacher_data_id;
			}

			public int getTeacher_id () {
				return teacher_id;
			}

			public void setTeacher_id (int teacher_id) {
				this.teacher_id = teacher_id;
			}


			public int getData_completion_degree () {
				return data_completion_degree;
			}

			public void setData_completion_degree (int data_completion_degree) {
				this.data_completion_degree = data_completion_degree;
			}

			public boolean isIs_oto_class () {
				return is_oto_class;
			}

			public void setIs_oto_class (boolean is_oto_class) {
				this.is_oto_class = is_oto_class;
			}


			public String getGraduate_school () {
				return graduate_school;
			}

			public void setGraduate_school (String graduate_school) {
				this.graduate_school = graduate_school;
			}

			public int getTeaching_age () {
				return teaching_age;
			}

			public void setTeaching_age (int teaching_age) {
				this.teaching_age = teaching_age;
			}

			public int getCourse_price () {
				return course_price;
			}

			public void setCourse_price (int course_price) {
				this.course_price = course_price;
			}

			public int getMax_times () {
				return max_times;
			}

			public void setMax_times (int max_times) {
				this.max_times = max_times;
			}

			public int getMax_length () {
				return max_length;
			}

			public void setMax_length (int max_length) {
				this.max_length = max_length;
			}
		}
	}
}
