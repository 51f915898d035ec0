/*
 * Wraps a list of row pairs kept in insertion order.
 */
package co.cyvelor.db;

import java.util.ArrayList;

public class rows {

	ArrayList<row> Row =  new ArrayList<row>() ;
	
	public boolean add(row value){
		return Row.add(value);		
	}

	public int add(String Field, String Value){
		Row.add( new row(Field,Value )  );
		// Returns the new count, so the first pair added yields 1.
		return Row.size();
	}

	public row GetRow(int index){
		// Throws IndexOutOfBoundsException for an index outside 0..size-1.
		return Row.get(index);
	}
	
	public ArrayList<row> getRow() {
		return Row;
	}
		
}
