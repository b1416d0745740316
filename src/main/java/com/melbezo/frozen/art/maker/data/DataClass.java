/*
 * Pairs a drawing Path with an integer stroke value, kept in public fields.
 */
package com.melbezo.frozen.art.maker.data;

import android.graphics.Path;

public class DataClass {
	
	public Path path;
	public int Stroke;

	public DataClass(Path path, int Stroke){
		this.path   = path;
		this.Stroke = Stroke; 
		
	}
}
