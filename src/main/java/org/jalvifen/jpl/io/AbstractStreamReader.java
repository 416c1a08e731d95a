package org.jalvifen.jpl.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;

import org.jalvifen.jpl.commons.base.cond.Condition;
import org.jalvifen.jpl.commons.base.cond.ConditionBasedFilterReady;
import org.jalvifen.jpl.commons.base.io.Parser;

/**
 * Entries come through the single field reusable. next returns that same reference, not a copy, so
 * if a subclass refills the same instance, callers holding earlier entries will see them change.
 */
abstract class AbstractStreamReader<T> implements Parser<File>, Iterable<T>, ConditionBasedFilterReady<T> {
	/** Current file. */
	protected File file;
	/** Current entry iterator */
	protected Iterator<T> iterator;
	/** Current condition */
	protected Condition<T> condition;
	/** Current entry that can be reused between sub classes */
	protected T reusable;

	public void parse(final File file) throws ParseException {
		try {
			init(file);
		} catch (IOException e) {
			throw new ParseException(e.getMessage() + ": cannot parse file '" + file.getName() + "'", -1);
		}
	}

	/**
	 * Initializes {@code this} reader with specified {@code file}.
	 *
	 * @param file the file to read
	 */
	private final void init(File file) throws IOException {

		if (!file.exists()) {
			throw new FileNotFoundException(file.getName() + " not found");
		}
		this.file = file;
		this.iterator = new EntryIterator();

		// initParser runs after the iterator exists, and its return value seeds reusable before
		// the first parse.
		reusable = initParser();
	}

	/**
	 * Initialize the parser
	 */
	protected abstract T initParser() throws IOException;

	@Override
	public Iterator<T> iterator() {
		// This is null until parse(file) has succeeded.
		return iterator;
	}

	public void setCondition(Condition<T> condition) {
		this.condition = condition;
	}

	/**
	 * Parse the file until the next entry is obtained and stores it in
	 * {@link #reusable}. An entry is considered valid if it satisfies the
	 * condition if any. Therefore, condition is tested after this method calling.
	 * 
	 * @param context the current context
	 * @throws ParseException
	 */
	protected abstract void parseNextEntry(AbstractExtraIterableReader.ParseContext context) throws ParseException;

	/**
	 * Iterator over the entries of the file.
	 */
	public class EntryIterator implements Iterator<T> {

		protected AbstractExtraIterableReader.ParseContext context;
		private boolean isThrowableParseException;
		private T lastParsedObject;

		public EntryIterator() {
			context = new AbstractExtraIterableReader.ParseContext(file);
			isThrowableParseException = false;
		}

		public AbstractExtraIterableReader.ParseContext getContext() {
			return context;
		}

		/**
		 * Retrieves the next valid entry found in the file and throws the first
		 * {@link ParseException} encountered.
		 *
		 * @return {@code true} if there is another entry, {@code false} otherwise.
		 * @throws ParseException if any {@link ParseException} occurs.
		 * @see #hasNext()
		 */
		public boolean hasNextEntry() throws ParseException {
			isThrowableParseException = true;

			final boolean ret = hasNext();
			isThrowableParseException = false;
			if (context.getException() != null) {
				throw context.getException();
			}
			return ret;
		}

		@Override
		public boolean hasNext() {

			if (context.isEndOfFile()) {
				return false;
			} else {
				// Every hasNext call that is not at end of file parses another entry, so callers
				// should call hasNext once per next.
				nextValidEntry();
			}

			// A subclass signals end of input by leaving reusable null after parseNextEntry.
			if (reusable == null) { // no more entries
				context.setEndOfFile(true);
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Parses the next valid entry found in the file and throws the first
		 * {@link ParseException} encountered.
		 *
		 * @return the next entry.
		 * @throws ParseException if any {@link ParseException} occurs.
		 * @see #next()
		 */
		public T nextEntry() throws ParseException {
			isThrowableParseException = true;

			final T nextEntry = next();
			isThrowableParseException = false;
			if (context.getException() != null) {
				throw context.getException();
			}
			return nextEntry;
		}

		@Override
		public T next() {
			T tmp = null;
			if (lastParsedObject == null) {
				nextValidEntry();
			}

			tmp = lastParsedObject;
			lastParsedObject = null;
			return tmp;
		}

		/**
		 * Retrieves the next entry that fulfills the current condition if any and set
		 * the next parse exception(s) found in current context.
		 */
		private void nextValidEntry() {
			try {

				boolean breakLoop;
				do {
					breakLoop = parseAndTestNextEntry();
				} while (!breakLoop);
			} catch (ParseException e) {
				// Through plain hasNext or next, parse errors escape as ParseRuntimeException.
				// hasNextEntry and nextEntry keep them in the context and rethrow them as checked
				// exceptions.
				if (!isThrowableParseException) {
					throw new AbstractExtraIterableReader.ParseRuntimeException("cannot parse entry, context=["
							+ context + "]", e);
				}

				context.setException(AbstractExtraIterableReader.buildParseException(context, "cannot parse entry", e));
				lastParsedObject = null;
			}
		}

		/**
		 * Parses next entry and returns {@code true} if {@link #lastParsedObject} is
		 * the next valid entry.
		 * 
		 * @return true, if {@link #lastParsedObject} is the next valid entry
		 * @throws ParseException
		 */
		protected boolean parseAndTestNextEntry() throws ParseException {
			parseNextEntry(context);
			if (context.getException() != null) {
				throw context.getException();
			}

			if (reusable != null) { // valid one
				lastParsedObject = reusable;
				context.nextParsedEntryNumber();
			} else { // end of input: an entry rejected before is not kept
				lastParsedObject = null;
			}
			if (lastParsedObject == null || condition == null || condition.evaluate(lastParsedObject)) {
				return true;
			}
			return false;
		}

		@Override
		public void remove() {
		}
	}
}
