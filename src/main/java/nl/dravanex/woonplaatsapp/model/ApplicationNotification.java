/*
 * Holds one notification as three strings (application, notification text and date) in a plain
 * getter/setter bean; it is Serializable so it can be passed whole, and the date is kept as text
 * with no parsing.
 */
package nl.dravanex.woonplaatsapp.model;

import java.io.Serializable;

public class ApplicationNotification implements Serializable {
	private static final long serialVersionUID = 1L; 

	private String application;
	private String notification;
	private String datum;
	
	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public ApplicationNotification() {
	}
	
	public ApplicationNotification(String application, String notification, String datum) {
		this.application = application;
		this.notification = notification;
		this.datum = datum;
	}
	
	public String getApplication() {
		return application;
	}
	
	public void setApplication(String application) {
		this.application = application;
	}
	
	public String getNotification() {
		return notification;
	}
	
	public void setNotification(String notification) {
		this.notification = notification;
	}
	
	public String getDatum() {
		return datum;
	}
	
	public void setDatum(String datum) {
		this.datum = datum;
	}
	
}
