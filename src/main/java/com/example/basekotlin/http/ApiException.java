/*
 * Unchecked exception holding only a message; the code argument is not kept.
 */
package com.example.basekotlin.http;

/**
 * <p>Describe:api异常处理类</p>
 */

class ApiException extends RuntimeException {
    ApiException(int code, String message) {
        super(message);
    }
}
