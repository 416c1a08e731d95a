package org.jalvifen.jpl.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jalvifen.jpl.commons.base.Pluggable;
import org.jalvifen.jpl.commons.base.cond.Condition;
import org.jalvifen.jpl.commons.base.cond.ConditionBasedFilterReady;
import org.jalvifen.jpl.commons.base.io.Parser;
import org.jalvifen.jpl.commons.base.mem.MemoryEstimatorReady;
import org.jalvifen.jpl.commons.base.mem.ObjectSizeEstimator;
import org.jalvifen.jpl.commons.base.task.ProgressBar;
import org.jalvifen.jpl.commons.base.task.TerminalProgressBar;
import org.jalvifen.jpl.commons.collection.ExtraIterable;

/**
 * Abstract file parser that implements customized iterators.
 * 
 * @param <T> the generic type
 */
public abstract class AbstractExtraIterableReader<T>
		implements Parser<File>, ExtraIterable<T>, ConditionBasedFilterReady<T>, Pluggable<ProgressBar>,
				MemoryEstimatorReady {

	/**
	 * One estimator instance is shared by every reader unless setMemoryCalculator replaces it, so
	 * any state it keeps between start and stop is shared as well.
	 */
	private static final ObjectSizeEstimator MEMORY_CALC = ObjectSizeEstimator.newInstance();

	/** Current file. */
	protected File file;
	/** Current condition */
	protected Condition<T> condition;
	/** Current iterator */
	protected ExtraIterator iterator;

	private ObjectSizeEstimator memoCalc = MEMORY_CALC;
	private ProgressBar progressBar;
	private boolean isProgressBarEnabled;
	private boolean isMemoryToTest = false;

	/**
	 * Instantiates a new abstract extra iterable reader.
	 */
	protected AbstractExtraIterableReader() {
	}

	public void setCondition(final Condition<T> condition) {
		this.condition = condition;
	}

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
		// The file must be assigned before the iterator is built, because the ExtraIterator
		// constructor reads file.length() and creates its ParseContext from this field. initParser
		// then runs with both the file and the iterator in place.
		this.file = file;
		this.iterator = new ExtraIterator();

		initParser();
	}

	/**
	 * Initialize the parser
	 */
	protected abstract void initParser() throws IOException;

	@Override
	public ExtraIterator iterator() {
		// The iterator is null until parse(file) has succeeded.
		if (iterator == null) {
			throw new NullPointerException("please call method parse(file) first.");
		}
		return iterator;
	}

	@Override
	public void enablePlug(boolean enable) {
		// The progress bar cannot be enabled while no bar is plugged. hasNext and
		// parseAndTestNextEntry dereference progressBar whenever this flag is set.
		if (progressBar == null)
			isProgressBarEnabled = false;
		else
			isProgressBarEnabled = enable;
	}

	@Override
	public boolean isPlugEnabled() {
		return isProgressBarEnabled;
	}

	@Override
	public void plug(final ProgressBar progressBar) {
		this.progressBar = progressBar;
		// Plugging a bar switches progress reporting on, and plugging null switches it off.
		if (progressBar != null) {
			isProgressBarEnabled = true;
		} else {
			isProgressBarEnabled = false;
		}
	}

	public void setProgressBar(final ProgressBar progressBar) {
		plug(progressBar);
	}

	public void enableProgressBar(final boolean enable) {
		enablePlug(enable);
	}

	public boolean isProgressBarEnabled() {
		return isPlugEnabled();
	}

	public void setMemoryCalculator(final ObjectSizeEstimator memoryCalculator) {
		memoCalc = memoryCalculator;
	}

	public ObjectSizeEstimator getMemoryCalculator() {
		return memoCalc;
	}

	public void enableMemoryTest(final boolean enable) {
		isMemoryToTest = enable;
	}

	/**
	 * Parse the file until the next valid entry is obtained and returns it. An
	 * entry is considered valid if it satisfies the condition if any. Therefore,
	 * condition is tested after this method calling.
	 * 
	 * @param context the current context
	 * @return the next entry
	 * @throws ParseException
	 */
	protected abstract T parseNextEntry(ParseContext context) throws ParseException;

	/**
	 * Context used by method {@link #parseNextEntry(ParseContext)}
	 * 
	 * @see AbstractExtraIterableReader#parseNextEntry(ParseContext)
	 */
	public static final class ParseContext {
		private File currentFile;
		/**
		 * Line numbers are kept by the subclass through nextLineNumber or setLineNumber. The value
		 * 0 is shown as NA in toString.
		 */
		private int lineNumber = 0;
		private String currentEntryPreview;
		private int numberOfEntryParsed;
		private boolean isEOFReached;
		private ParseException exception;

		/**
		 * Instantiates a new parse context.
		 *
		 * @param file the current file
		 */
		public ParseContext(File file) {
			currentFile = file;
			isEOFReached = false;
		}

		public File getCurrentFile() {
			return currentFile;
		}

		public void setCurrentFile(File currentFile) {
			this.currentFile = currentFile;
		}

		public int getLineNumber() {
			return lineNumber;
		}

		public void nextLineNumber() {
			lineNumber++;
		}

		public void setLineNumber(int lineNumber) {
			this.lineNumber = lineNumber;
		}

		public String getCurrentEntryPreview() {
			return currentEntryPreview;
		}

		public void setCurrentEntryPreview(String preview) {
			this.currentEntryPreview = preview;
		}

		public ParseException getException() {
			return exception;
		}

		public void setException(ParseException exception) {
			this.exception = exception;
		}

		public int getNumberOfEntryParsed() {
			return numberOfEntryParsed;
		}

		public void nextParsedEntryNumber() {
			numberOfEntryParsed++;
		}

		public boolean isEndOfFile() {
			return isEOFReached;
		}

		public void setEndOfFile(boolean endOfFile) {
			this.isEOFReached = endOfFile;
		}


		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("file:" + currentFile);
			sb.append(", line:");
			if (lineNumber != 0) {
				sb.append(lineNumber);
			} else {
				sb.append("NA");
			}

			if (currentEntryPreview != null && currentEntryPreview.length() > 0) {
				sb.append(", preview:" + currentEntryPreview);
			}
			return sb.toString();
		}
	}

	/**
	 * Iterator over the entries of the file.
	 */
	public class ExtraIterator extends AbstractExtraIterator<T> {

		private T waitingObject;
		protected ParseContext context;
		private boolean isThrowableParseException;
		private boolean isMemoryTested;
		private int blockNumMax;

		/**
		 * Instantiates a new iterator.
		 */
		public ExtraIterator() {
			// Small files are marked as already tested. Files beyond the cap defer the memory test
			// to the first nextToList call.
			if (memoCalc.isBeyondMemoryCap(file.length())) {
				isMemoryTested = false; // test will be done with first parsed
										// blocks
			} else {
				isMemoryTested = true;
			}
			init();
			isThrowableParseException = false;
			blockNumMax = -1;
		}

		public ParseContext getContext() {
			return context;
		}

		/**
		 * Initializes the parse of the file.
		 */
		public void init() {
			context = new ParseContext(file);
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
			// This flag makes nextValidEntry store a ParseException in the context instead of
			// throwing ParseRuntimeException, so it can be rethrown here as a checked exception.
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

			// Once the end is reached, the iterator stays exhausted. A stored parse error also
			// leaves waitingObject null, which marks the end too.
			if (context.isEndOfFile()) {
				return false;
			}

			// waitingObject is a one-entry lookahead, so repeated hasNext calls do not consume
			// entries.
			if (waitingObject == null) {
				nextValidEntry();
			}

			// parseNextEntry returning null is the only signal of end of input.
			if (waitingObject == null) { // no more valid entries
				context.setEndOfFile(true);
				if (isProgressBarEnabled && progressBar.isIndeterminate()
						&& progressBar instanceof TerminalProgressBar) {
					((TerminalProgressBar) progressBar).stop();
				}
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
			// nextEntriesToList may have set the flag already: it is given back as it was found.
			final boolean wasThrowableParseException = isThrowableParseException;
			isThrowableParseException = true;

			final T nextEntry = next();
			isThrowableParseException = wasThrowableParseException;
			if (context.getException() != null) {
				throw context.getException();
			}
			return nextEntry;
		}

		@Override
		public T next() {
			// At end of input this returns null rather than throwing NoSuchElementException.
			T tmp = null;
			if (waitingObject == null) {
				nextValidEntry();
			}

			tmp = waitingObject;
			waitingObject = null;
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
				// Through plain hasNext, next or nextToList, a parse error escapes as an unchecked
				// ParseRuntimeException. Through the *Entry methods it is kept in the context.
				if (!isThrowableParseException) {
					throw new ParseRuntimeException("cannot parse entry, context=[" + context + "]", e);
				}

				context.setException(buildParseException(context, "cannot parse entry", e));
				waitingObject = null;
			}
		}

		/**
		 * Parses next entry and returns {@code true} if {@link #waitingObject} is the
		 * next valid entry.
		 * 
		 * @return true, if {@link #waitingObject} is the next valid entry
		 * @throws ParseException
		 */
		protected boolean parseAndTestNextEntry() throws ParseException {
			// A subclass may report an error either by throwing or by setting it in the context.
			// Both paths reach the catch in nextValidEntry.
			waitingObject = parseNextEntry(context);
			if (context.getException() != null) {
				throw context.getException();
			}
			if (waitingObject != null) {
				// The count is incremented before the condition is tested, so the progress value
				// includes entries the condition rejects.
				context.nextParsedEntryNumber();

				if (isProgressBarEnabled) {
					progressBar.setValue(context.getNumberOfEntryParsed());
				}
			}
			// Returning true ends the loop in nextValidEntry. null means end of input, and a
			// rejected entry makes the loop parse again.
			if (waitingObject == null || condition == null || condition.evaluate(waitingObject)) {
				return true;
			}
			return false;
		}

		/**
		 * Retrieves the next entries found in the file and add them to the given list.
		 * Entry retrieving will stop when next valid entry is not found or when
		 * expected number of entries have been found.
		 *
		 * @param list to which entries are added
		 * @param maxEntries the number of entries expected. If this number equals 0 or
		 *                   is higher than the number of entries to read then no limit
		 *                   is defined.
		 * @return {@code true} if it is not necessary to parse all the entries found in
		 *         file to estimate block size
		 * @throws ParseException if any {@link ParseException} is encountered
		 */
		private boolean processForMemoryEstimation(final List<T> list, final int maxEntries) throws ParseException {
			boolean hasEnoughData = false;

			int count = 0;
			// Sufficiency is checked after 8, 16, 32, ... entries, and collection stops at the
			// first check that reports enough data.
			int nextTest = 8;
			// A maxEntries of 0 means no limit.
			while (hasNext() && (maxEntries == 0 || count < maxEntries)) {
				if (!isThrowableParseException) {
					list.add(next());
				} else {
					list.add(nextEntry());
				}
				if (++count == nextTest) {
					if (memoCalc.isSufficientDataForEstimation()) {
						hasEnoughData = true;
						break;
					} else {
						nextTest = nextTest * 2;
					}
				}
			}
			return hasEnoughData;
		}

		/**
		 * Returns a list of at most {@code num} next entries. Entry retrieving
		 * will stop when maximum number of entries is reached or next valid entry not
		 * found.
		 *
		 * @param num the maximum number of entries expected.
		 * @return the list containing at most {@code num} entries
		 */
		@Override
		public List<T> nextToList(int num) {
			List<T> l = null;

			if (isMemoryToTest && !isMemoryTested) {
				memoCalc.start();
				l = new ArrayList<T>();

				// If estimation lacks data, the block is returned without setting a cap and
				// isMemoryTested stays false, so the next call measures again.
				boolean isMaxBlockSize2Set = false;
				try {
					isMaxBlockSize2Set = processForMemoryEstimation(l, num);
				} catch (ParseException e) {
					// The partial list collected so far is returned, and the error is left in the
					// context for nextEntriesToList to report.
					context.setException(e);
					return l;
				}

				memoCalc.stop(l.size());
				if (!isMaxBlockSize2Set) { // not enough data to calculate max block size
					return l;
				}
				blockNumMax = memoCalc.getMaxObjectNumber();
				isMemoryTested = true;

				// Example: num 1000, cap 300, 64 entries already read. num becomes 300, then 236
				// more entries are fetched, giving 300 in total.
				if (num > blockNumMax) {
					num = blockNumMax;
				}

				if (num <= l.size()) {
					return l;
				}
				num = num - l.size();
			}

			// A blockNumMax of -1 means no cap has been computed.
			if (blockNumMax != -1 && num > blockNumMax) {
				num = blockNumMax;
			}

			if (l == null) {
				l = new ArrayList<T>();
			}
			l.addAll(super.nextToList(num));
			return l;
		}

		@Override
		public List<T> nextToList() {
			// Integer.MAX_VALUE means all remaining entries, still subject to the memory cap.
			return nextToList(Integer.MAX_VALUE);
		}

		/**
		 * Retrieves the next valid entries found in the file and throws the first
		 * {@link ParseException} encountered.
		 * 
		 * @see #nextToList(int)
		 * @param num the number of entries to parse.
		 * @return the next entries.
		 * @throws ParseException if any {@link ParseException} occurs.
		 */
		public List<T> nextEntriesToList(int num) throws ParseException {
			List<T> l = null;
			isThrowableParseException = true;

			l = nextToList(num);
			// The error is rethrown with offset -1. The line number survives only inside the
			// message text.
			isThrowableParseException = false;
			if (context.getException() != null) {
				throw new ParseException(context.getException().getMessage() + ": next entries list parse exception",
						-1);
			}
			return l;
		}

		public List<T> nextEntriesToList() throws ParseException {
			return nextEntriesToList(Integer.MAX_VALUE);
		}
	}

	public static class ParseRuntimeException extends RuntimeException {

		private static final long serialVersionUID = 3722900389899006555L;

		public ParseRuntimeException(String string, Exception e) {
			super(string, e);
		}

	}

	/**
	 * Builds a parse exception with specified parameters.
	 *
	 * @param context the context
	 * @param message the message
	 * @param exception the exception
	 * @return the parse exception
	 */
	public static ParseException buildParseException(ParseContext context, String message, Exception exception) {
		// The error offset is the context line number, which is 0 if the subclass never advanced
		// it.
		final ParseException pe = new ParseException(buildParseExceptionMessage(message, context),
				context.getLineNumber());
		pe.initCause(exception);
		return pe;
	}

	/**
	 * Builds a parse exception message with specified parameters.
	 *
	 * @param message the message
	 * @param context the context
	 * @return the parse exception message
	 */
	private static String buildParseExceptionMessage(String message, ParseContext context) {
		final StringBuilder sb = new StringBuilder();
		sb.append(message + ", context=[");
		sb.append(context);
		sb.append("]");

		return sb.toString();
	}
}
