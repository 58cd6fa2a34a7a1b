/*
 * Holds a weather reply: status fields as strings and a list of live reports, one per city. Every
 * value, including temperature and humidity, is a String, so numeric use needs parsing.
 */
package com.belviro.android.oa.entity;

import java.util.List;

/**
 * 高德天气接口(weatherInfo)的返回，lives 为实况天气。
 */
public class WeatherEntity {

	/**
	 * status and count are Strings, so compare them as text, not as ints.
	 */
	private String status;
	private String count;
	private String info;
	private String infocode;
	/**
	 * Null when the reply had no lives, and possibly empty, so check the size before reading index
	 * 0.
	 */
	private List<CityWeatherInfo> lives;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfocode() {
		return infocode;
	}

	public void setInfocode(String infocode) {
		this.infocode = infocode;
	}

	public List<CityWeatherInfo> getLives() {
		return lives;
	}

	public void setLives(List<CityWeatherInfo> lives) {
		this.lives = lives;
	}

	public static class CityWeatherInfo {
		private String province;
		private String city;
		private String adcode;
		private String weather;
		/**
		 * Text such as "25"; Integer.parseInt throws NumberFormatException on a blank or
		 * non-numeric value.
		 */
		private String temperature;
		private String winddirection;
		private String windpower;
		private String humidity;
		/**
		 * The report time is kept as text and not parsed here.
		 */
		private String reporttime;

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getAdcode() {
			return adcode;
		}

		public void setAdcode(String adcode) {
			this.adcode = adcode;
		}

		public String getWeather() {
			return weather;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

		public String getTemperature() {
			return temperature;
		}

		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}

		public String getWinddirection() {
			return winddirection;
		}

		public void setWinddirection(String winddirection) {
			this.winddirection = winddirection;
		}

		public String getWindpower() {
			return windpower;
		}

		public void setWindpower(String windpower) {
			this.windpower = windpower;
		}

		public String getHumidity() {
			return humidity;
		}

		public void setHumidity(String humidity) {
			this.humidity = humidity;
		}

		public String getReporttime() {
			return reporttime;
		}

		public void setReporttime(String reporttime) {
			this.reporttime = reporttime;
		}
	}
}
