/*
 * Package-private empty class with no fields or behavior.
 */
package com.quararex.db;

class INN {
}
