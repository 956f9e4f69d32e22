package standin.agent;

import java.util.List;

/** Answers the requests of one codepoint of the stand-in agent. */
@FunctionalInterface
public interface Handler
{
	/**
	 * @return the reply messages, each an 8-character result code and its payload; every message but
	 *         the last carries the code 00000002 ("more replies follow"). An exception is answered
	 *         with 00000008 and its message.
	 */
	List<String> handle(Request req) throws Exception;
}
