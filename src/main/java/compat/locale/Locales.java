package compat.locale;

/**
 * An app locale list, as stored or as currently applied.
 */
public final class Locales {
}
