package com.midator.ucceservice.controllers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RestController;

/**
 * BaseController don't make any REST request because don't have a mapping to same.
 *
 * This class act like a superclass that extend super features to others
 * controller classes.
 */
@RestController
public class BaseController {
    public Logger logger;

    public BaseController() {
        logger = LoggerFactory.getLogger(BaseController.class);
    }
}
