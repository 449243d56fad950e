// Stand-in for Mojang Brigadier's BuiltInExceptions, written from the mod's callers.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Only int, double, literal, reader and dispatcher errors are here, and no provider interface is
 * implemented; Brigadier's version also offers long and float bound and reader exceptions.
 */
public class BuiltInExceptions {
    private static final Dynamic2CommandExceptionType DOUBLE_LOW = tooFar("Double", "less");
    private static final Dynamic2CommandExceptionType DOUBLE_HIGH = tooFar("Double", "more");
    private static final Dynamic2CommandExceptionType INT_LOW = tooFar("Integer", "less");
    private static final Dynamic2CommandExceptionType INT_HIGH = tooFar("Integer", "more");
    private static final DynamicCommandExceptionType LITERAL = dynamic("Expected literal ", "");
    private static final SimpleCommandExceptionType START_QUOTE = simple("Expected quote to start a string");
    private static final SimpleCommandExceptionType END_QUOTE = simple("Unclosed quoted string");
    private static final DynamicCommandExceptionType ESCAPE = dynamic("Invalid escape sequence '", "' in quoted string");
    private static final DynamicCommandExceptionType BAD_BOOL = dynamic("Invalid bool, expected true or false but found '", "'");
    private static final DynamicCommandExceptionType BAD_INT = dynamic("Invalid integer '", "'");
    private static final SimpleCommandExceptionType NO_INT = simple("Expected integer");
    private static final DynamicCommandExceptionType BAD_DOUBLE = dynamic("Invalid double '", "'");
    private static final SimpleCommandExceptionType NO_DOUBLE = simple("Expected double");
    private static final SimpleCommandExceptionType NO_BOOL = simple("Expected bool");
    private static final DynamicCommandExceptionType SYMBOL = dynamic("Expected '", "'");
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown command");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    private static final SimpleCommandExceptionType SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");
    private static final DynamicCommandExceptionType PARSE = dynamic("Could not parse command: ", "");

    private static Dynamic2CommandExceptionType tooFar(String kind, String side) {
        return new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(kind + " must not be " + side + " than " + bound + ", found " + found));
    }

    private static DynamicCommandExceptionType dynamic(String before, String after) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(before + arg + after));
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    public Dynamic2CommandExceptionType doubleTooLow() { return DOUBLE_LOW; }
    public Dynamic2CommandExceptionType doubleTooHigh() { return DOUBLE_HIGH; }
    public Dynamic2CommandExceptionType integerTooLow() { return INT_LOW; }
    public Dynamic2CommandExceptionType integerTooHigh() { return INT_HIGH; }
    public DynamicCommandExceptionType literalIncorrect() { return LITERAL; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return START_QUOTE; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return END_QUOTE; }
    public DynamicCommandExceptionType readerInvalidEscape() { return ESCAPE; }
    public DynamicCommandExceptionType readerInvalidBool() { return BAD_BOOL; }
    public DynamicCommandExceptionType readerInvalidInt() { return BAD_INT; }
    public SimpleCommandExceptionType readerExpectedInt() { return NO_INT; }
    public DynamicCommandExceptionType readerInvalidDouble() { return BAD_DOUBLE; }
    public SimpleCommandExceptionType readerExpectedDouble() { return NO_DOUBLE; }
    public SimpleCommandExceptionType readerExpectedBool() { return NO_BOOL; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return SYMBOL; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return UNKNOWN_ARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return SEPARATOR; }
    public DynamicCommandExceptionType dispatcherParseException() { return PARSE; }
}
