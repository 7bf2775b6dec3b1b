package com.dravivia.pos.domain.exception;

/**
 * 服务器错误（服务器繁忙）
 */
public class ServerErrorException extends RuntimeException {
}
