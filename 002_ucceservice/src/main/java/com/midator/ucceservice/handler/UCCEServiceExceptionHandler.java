/*
 * Turns exceptions raised while handling a request into JSON error replies that carry a "message"
 * field. Repository errors caused by a network failure first remove the chosen connection from the
 * shared ConnectionManager. If that removal fails, the reply becomes a 500; otherwise repository
 * errors give a 400. Connection errors give a 401 when caused by a network or app-registration
 * failure, and a 500 otherwise. Request bodies that cannot be read give a 400 that also names the
 * exception class.
 */
package com.midator.ucceservice.handler;

import Cisco.ics.cms.config.CmsAppRegisterException;
import Cisco.ics.cms.config.CmsNetworkException;

import com.midator.ucceservice.exceptions.ConnectionException;
import com.midator.ucceservice.exceptions.RepositoryException;
import com.midator.ucceservice.factories.ConnectionManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Highest precedence puts these handlers ahead of any other advice declared for the same exception
 * types.
 */
@Order(Ordered.HIGHEST_PRECEDENCE)
@RestControllerAdvice
public class UCCEServiceExceptionHandler extends ResponseEntityExceptionHandler {

    Logger logger = LoggerFactory.getLogger(UCCEServiceExceptionHandler.class);

    @Autowired
    private ConnectionManager connections;

    @ExceptionHandler(RepositoryException.class)
    protected ResponseEntity<ObjectNode> handleRepositoryException(RepositoryException e) {
        logger.error("@handleCmsException(): exception with entity: {}", e.getEntity(), e);
        ObjectNode responseBody = new ObjectMapper().createObjectNode();
        // The cause is matched by the end of its class name, not by instanceof, so any class name
        // ending in "CmsNetworkException" counts. The null check keeps errors without a recorded
        // cause from failing here.
        if ((e.getNestedException() != null) && (e.getNestedException().getClassName().endsWith("CmsNetworkException"))) {
            try {
                // Only network-caused failures drop the connection currently chosen in the shared
                // manager; any other repository error leaves it in place.
                connections.removeChosenConn();
            } catch (ConnectionException ex) {
                logger.error("Connection shutdown cause a problem: Can be due a inconsistency on conapi connections.");
                responseBody.put("message", ex.getMessage());
                // If the removal itself fails, its message replaces the original error message and
                // the status becomes 500 instead of 400.
                return ResponseEntity.internalServerError().body(responseBody);
            }
        }
        responseBody.put("message", e.getMessage());
        return ResponseEntity.badRequest().body(responseBody);
    }

    @ExceptionHandler(ConnectionException.class)
    protected ResponseEntity<ObjectNode> handleConnectionException(ConnectionException e) {
        logger.error("@handleConnectionException(): exception with credentials", e);
        ResponseEntity ret;
        ObjectNode responseBody = new ObjectMapper().createObjectNode();
        responseBody.put("message", e.getMessage());
        // The nested exception is checked by type, so a null cause fails both tests and falls
        // through to 500.
        if (e.nestedException instanceof CmsNetworkException || e.nestedException instanceof CmsAppRegisterException){
            ret = ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(responseBody);
        } else {
            ret = ResponseEntity.internalServerError().body(responseBody);
        }
        return ret;
    }

    @Override
    protected ResponseEntity<Object> handleHttpMessageNotReadable(HttpMessageNotReadableException ex, HttpHeaders headers, HttpStatus status, WebRequest request) {
        logger.error("@handleMessageNotReadableException(): JSON template parsing error", ex);
        ObjectNode responseBody = new ObjectMapper().createObjectNode();
        // Class.toString() gives the "class " prefix followed by the fully qualified name of the
        // parse exception.
        responseBody.put("error", ex.getClass().toString());
        responseBody.put("message", ex.getMessage());
        return ResponseEntity.badRequest().body(responseBody);
    }

}
