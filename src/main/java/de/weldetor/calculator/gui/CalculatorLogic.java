/*
 * Runs a calculator that handles one operator at a time. Digits collect in currentInput, and an
 * operator moves that input into result. calculate applies the pending operator to result and the
 * new input, then writes the formatted result back as the current input so it can start the next
 * step. Operators chain strictly left to right with no precedence. Division by zero sets an error
 * state: operators are ignored until a digit or backspace clears everything.
 */
package de.weldetor.calculator.gui;

import java.util.Locale;

public class CalculatorLogic {
    private StringBuilder currentInput = new StringBuilder();
    private double result = 0;
    private String operator = "";
    private boolean hasOperator = false;
    private boolean hasError = false;
    private String displayValue = "0";
    private String firstNumber = "";

    public void inputDigit(String digit) {
        if (hasError) {
            clear();
        }

        // While the display shows 0, a digit replaces the input instead of appending, so no
        // leading zero builds up. A '.' always appends.
        if (displayValue.equals("0") && !digit.equals(".")) {
            currentInput = new StringBuilder(digit);
        } else {
            currentInput.append(digit);
        }
        updateDisplay();
    }

    public void inputOperator(String op) {
        if (hasError) return;

        // Chaining: after 2 + 3, pressing * first evaluates to 5, and 5 then becomes the first
        // operand.
        if (hasOperator && currentInput.length() > 0) {
            calculate();
        }

        if (currentInput.length() > 0) {
            // A result left as it was shown keeps its full precision; other input is parsed.
            if (!currentInput.toString().equals(formatResult(result))) {
                result = parseDouble(currentInput.toString());
            }
            firstNumber = currentInput.toString();
            currentInput = new StringBuilder();
        }

        operator = op;
        hasOperator = true;
    }

    public void calculate() {
        // '=' with no pending operator, or with no second operand typed yet, does nothing.
        if (!hasOperator || currentInput.length() == 0) return;

        double secondNumber = parseDouble(currentInput.toString());

        switch (operator) {
            case "+":
                result += secondNumber;
                break;
            case "-":
                result -= secondNumber;
                break;
            case "*":
                result *= secondNumber;
                break;
            case "/":
                // This return leaves the operator and input as they are. hasError then makes
                // inputOperator ignore keys until inputDigit or backspace calls clear.
                if (secondNumber == 0) {
                    hasError = true;
                    displayValue = "Error";
                    return;
                }
                result /= secondNumber;
                break;
        }

        currentInput = new StringBuilder(formatResult(result));
        firstNumber = "";
        operator = "";
        hasOperator = false;
        updateDisplay();
    }

    public void clear() {
        currentInput = new StringBuilder();
        result = 0;
        operator = "";
        hasOperator = false;
        hasError = false;
        displayValue = "0";
        firstNumber = "";
    }

    public void backspace() {
        if (hasError) {
            clear();
            return;
        }

        if (currentInput.length() > 0) {
            currentInput.deleteCharAt(currentInput.length() - 1);
            updateDisplay();
        }
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getExpression() {
        if (hasError) return "";
        if (hasOperator && !firstNumber.isEmpty()) {
            String second = currentInput.length() > 0 ? currentInput.toString() : "";
            return firstNumber + " " + operator + " " + second;
        }
        return "";
    }

    private void updateDisplay() {
        if (currentInput.length() == 0) {
            displayValue = hasOperator ? formatResult(result) : "0";
        } else {
            displayValue = currentInput.toString();
        }
    }

    /**
     * Input that is not a number, such as a lone '.' or '1.2.3', counts as 0.
     */
    private double parseDouble(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String formatResult(double value) {
        // Whole values print without a point, so 4.0 gives 4. Other values are rounded to eight
        // decimals and stripped of trailing zeros, so 2.5 gives 2.5.
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        // Locale.ROOT keeps the '.' separator that parseDouble expects
        return String.format(Locale.ROOT, "%.8f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
