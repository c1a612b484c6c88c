/*
 * Unchecked image format error, optionally carrying a message and its causing exception.
 */
package RenveNia.gp.ip.codec;

public class LTImageFormatException extends RuntimeException
{
	public LTImageFormatException() {
	}

	public LTImageFormatException(String msg) {
		super(msg);
	}

	public LTImageFormatException(String msg, Exception e) {
		super(msg, e);
	}
}
