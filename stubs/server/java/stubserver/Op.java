// Stand-in for one operation of the app's backend web services (see StubServer).
package stubserver;

public interface Op {
	/** args[i] is the text of argI, null when the request has no argI; the reply is the return text (null: none). */
	String call(String[] args) throws Exception;
}
