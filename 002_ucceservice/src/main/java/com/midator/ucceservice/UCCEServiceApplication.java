/*
 * Starts the Spring Boot application in one of two ways: standalone through main, or as a war in a
 * servlet container through configure. In the servlet case, configure registers this class as the
 * configuration source.
 */
package com.midator.ucceservice;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication
public class UCCEServiceApplication extends SpringBootServletInitializer {

	public static void main(String[] args) {
		SpringApplication.run(UCCEServiceApplication.class, args);
	}

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		return builder.sources(UCCEServiceApplication.class);
	}
}
