/*
 * Empty common supertype of Agent, Person and AgentTemplate, declaring no members.
 */
package com.midator.ucceservice.models;

public class BaseRecord {
}
