/*
 * Static helpers that parse one tag-wrapped string into a row, set a String field by reflection,
 * and round a double to a given number of decimals.
 */
package co.cyvelor.string;

import android.util.Log;

import co.cyvelor.db.row;

import java.lang.reflect.Field;

public class utils {
	
	public static row DecodeString(String value){
		row r;

		r = null;
		
		// Input not starting with "<" yields null; input lacking ">" or "</" makes indexOf return
		// -1 and substring throw.
		if(value.startsWith("<")){		
			int end = value.indexOf(">");				
			String Name = value.substring(1, end);
			
			// The value ends at the first "</", e.g. "<a>12</a>" gives name "a" and value "12"
			// (substring 3 to 5).
			end = value.indexOf("</");						
			// This start index reduces to Name.length()+2, just past "<" + Name + ">" at the start of
			// value.
			String Val = value.substring(end - ( end - ( Name.length()+2 )),end);
			Log.d("LINES 1", Name);
			Log.d("LINES 2", Val);
			
			r = new row(Name, Val );
		}
		return r;
	}
	
	// Sets the declared field whose name matches (case-insensitive) to the given value
	public static void sgfields(Object cls,String name, String value ) throws Exception{
           boolean IsFiedlFound=false;
            // Only fields declared on the object's own class are searched, not inherited ones;
            // setAccessible lets private fields be read and written.
            Field[] fields=cls.getClass().getDeclaredFields();            
            for(Field fi:fields){                
                fi.setAccessible(true);
                fi.get(cls);
                if(fi.getName().toLowerCase().equals( name.toLowerCase() ) ){
                    // Assigns a String, so a matching field of another type raises
                    // IllegalArgumentException.
                    fi.set(cls, value);
                    fi.get(cls);
                    IsFiedlFound=true;    
                    break;
                }
            }             
            // Reached with no match, including when the class declares no fields.
            if( !IsFiedlFound)
                throw  new Exception( String.format("Fied %s in class %s , not found ", name,  cls.getClass().getName())  ); 
        }
    
        public static double roundDouble(double d, int scale) {
            // Scales, rounds to the nearest long and scales back, e.g. 3.14159 with scale 2
            // becomes 314.159, then 314, then 3.14.
            return Math.round(d * Math.pow(10, scale)) / Math.pow(10, scale);
    }

}
