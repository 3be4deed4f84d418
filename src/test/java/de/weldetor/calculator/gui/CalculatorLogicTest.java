/*
 * Unit tests for CalculatorLogic driven through press, which routes each character to one input
 * method and then returns the display value. One calculator object carries its state from call to
 * call within a test.
 */
package de.weldetor.calculator.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CalculatorLogicTest {
	/**
	 * JUnit makes a new test instance for each test method by default, so each test starts from a
	 * fresh calculator.
	 */
	private final CalculatorLogic calculator = new CalculatorLogic();

	/** Feeds the buttons one a character, as the screen does. */
	private String press(String labels) {
		for (char label : labels.toCharArray()) {
			String key = String.valueOf(label);
			switch (key) {
				case "+", "-", "*", "/" -> calculator.inputOperator(key);
				case "=" -> calculator.calculate();
				case "C" -> calculator.clear();
				case "<" -> calculator.backspace();
				// Every character not listed above, including '.', goes to inputDigit.
				default -> calculator.inputDigit(key);
			}
		}
		return calculator.getDisplayValue();
	}

	@Test
	void divisionByZeroShowsErrorUntilADigitBackspaceOrClear() {
		assertEquals("Error", press("8/0="));
		assertEquals("Error", press("+"));
		assertEquals("", calculator.getExpression());
		assertEquals("5", press("5"));
		// Both '<' and 'C' leave the error state and show 0.
		assertEquals("0", press("8/0=<"));
		assertEquals("0", press("8/0=C"));
	}

	@Test
	void aSecondOperatorWithNoNewInputReplacesTheFirst() {
		press("2+-");
		assertEquals("2 - ", calculator.getExpression());
		assertEquals("-3", press("5="));
	}

	@Test
	void resultsAreWholeOrRoundedToEightPlaces() {
		assertEquals("0.3", press("0.1+0.2="));
		assertEquals("2", press("C6/3="));
		assertEquals("0.33333333", press("C1/3="));
		// With no '=', the display shows the typed entry as it stands.
		assertEquals("0.5", press("C0.5"));
	}
}
