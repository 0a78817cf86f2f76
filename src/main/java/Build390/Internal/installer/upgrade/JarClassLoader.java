package Build390.Internal.installer.upgrade;

/**
 * Defines a release's MBConstants class from its bytes, under the name the bytes carry, and reads
 * its VERSION.
 */
class JarClassLoader extends ClassLoader {

	private byte[] classBytes;

	JarClassLoader(byte[] classBytes) {
		this.classBytes = classBytes;
	}

	/**
	 * The value of the class's public static final String VERSION; a class that cannot be defined
	 * gives a ClassNotFoundException.
	 */
	String getBuild390Version() throws ReflectiveOperationException {
		Class mbConstants;
		try {
			// A null name lets defineClass take the class name from the bytes, so the package need
			// not be known here.
			mbConstants = defineClass(null, classBytes, 0, classBytes.length);
		} catch (LinkageError le) {
			// LinkageError covers bytes that are not a valid class, and a second define in the
			// same loader.
			throw new ClassNotFoundException("MBConstants cannot be defined from the jar.", le);
		}
		// get(null) reads the static field; a field that is not a String throws
		// ClassCastException.
		return (String) mbConstants.getField("VERSION").get(null);
	}
}
