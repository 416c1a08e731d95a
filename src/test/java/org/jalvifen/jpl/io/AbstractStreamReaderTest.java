/*
 * Exercises AbstractStreamReader through a minimal subclass that reads one integer per line. parse
 * opens the file through initParser, and each parseNextEntry sets the reusable entry, or null at
 * end of input. The iterator then applies a condition and reports parse errors either checked or
 * unchecked.
 */
package org.jalvifen.jpl.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;

import org.jalvifen.jpl.commons.base.cond.Condition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The iterator of AbstractStreamReader: conditions up to the end of input, parse errors after a
 * checked one.
 */
public class AbstractStreamReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Reads one number a line. */
	private static class NumberReader extends AbstractStreamReader<Integer> {
		/**
		 * Opened by initParser and read one line per parseNextEntry call.
		 */
		private BufferedReader in;

		@Override
		protected Integer initParser() throws IOException {
			in = new BufferedReader(new FileReader(file));
			return 0;
		}

		@Override
		protected void parseNextEntry(AbstractExtraIterableReader.ParseContext context) throws ParseException {
			try {
				context.nextLineNumber();
				String line = in.readLine();
				// A null line leaves reusable null, which marks the end of input.
				reusable = line == null ? null : Integer.valueOf(line);
			} catch (IOException | NumberFormatException e) {
				// Both an I/O failure and a non-numeric line become a ParseException built from
				// the context.
				throw AbstractExtraIterableReader.buildParseException(context, "not a number", e);
			}
		}
	}

	private NumberReader read(String text) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		NumberReader reader = new NumberReader();
		reader.parse(file);
		return reader;
	}

	/**
	 * The timeout fails the test if iteration does not stop when no remaining entry passes the
	 * condition.
	 */
	@Test(timeout = 10000)
	public void lastEntriesFailingTheCondition() throws Exception {
		NumberReader reader = read("1\n2\n3\n5\n");
		reader.setCondition(new Condition<Integer>() {
			@Override
			public boolean evaluate(Integer n) {
				return n % 2 == 0;
			}
		});
		assertTrue(reader.iterator().hasNext());
		assertEquals(2, (int) reader.iterator().next());
		// 3 and 5 remain but are odd, so hasNext must return false at the end of input.
		assertFalse(reader.iterator().hasNext());
	}

	@Test
	public void parseErrorsAfterACheckedOne() throws Exception {
		@SuppressWarnings("unchecked")
		AbstractStreamReader<Integer>.EntryIterator it = (AbstractStreamReader<Integer>.EntryIterator) read("1\nx\ny\n")
				.iterator();
		assertEquals(1, (int) it.nextEntry());
		try {
			it.hasNextEntry();
			fail();
		} catch (ParseException e) {
			assertEquals(2, e.getErrorOffset());
		}
		try {
			it.hasNext();
			fail();
		} catch (AbstractExtraIterableReader.ParseRuntimeException e) {
			// plain hasNext reports it unchecked
		}
	}
}
