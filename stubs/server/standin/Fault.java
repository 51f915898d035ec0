// Part of the stand-in for the 1C HTTP publication: an error answer of a 1C function (code and text).
package standin;

public class Fault extends Exception {
	public final int code;

	public Fault(int code, String name) {
		super(name);
		this.code = code;
	}
}
