/*
 * Unchecked wrapper that lets cipher and encoding failures propagate freely.
 */
package units;

public class CryptoException extends RuntimeException {
	
	public CryptoException(final Throwable throwable) {
        super(throwable);
    }

}
