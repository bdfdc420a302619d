package org.renrafen.meteosix.mobile.model.tidesinfo;

import java.io.Serializable;

/**
 * Esquema para almacenar la información resumida de una marea (muestra por ejemplo
 * la marea alta o marea baixa).
 */
public class TideSummary implements Serializable {

	private static final long serialVersionUID = 8889727818716947475L;
	
	/** Estado de la marea (alta o baixa) */
	private String state;
	/** Altura de la marea */
	private String height;
	/** Fecha y hora de la marea */
	private String time;
	
	
	public TideSummary(String state, String height, String time) {
		this.state = state;
		this.height = height;
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public String getHeight() {
		return height;
	}
	
	public String getTime() {
		return time;
	}
	
	/**
	 * Cuts "HH:mm" from characters 11 to 15 of a "yyyy-MM-ddTHH:mm..." timestamp. A time shorter
	 * than 16 characters throws.
	 */
	public String getHour() {
		 return time.substring(11, 16);
	}

}
