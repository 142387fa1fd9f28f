/*
 * Calls the agent REST endpoints through MockMvc in a full Spring Boot context. Every request
 * carries the remote host, port, service name and application credentials in headers. Before each
 * test, startServer loads new ConfigTables from a data file and starts a ConfigServer under a new
 * service name on port 22411, and stopServer stops it afterwards. Every test therefore starts from
 * the same seeded rows. Requests are built by creds and sent by call or send, and results are
 * checked both in the JSON responses and directly in the tables the server holds. The tests cover
 * listing, reading, creating, updating and deactivating agents, the team, skill group, attribute
 * and supervisor rows tied to them, credential failures, and a server that stops and restarts.
 */
package com.midator.ucceservice;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import Cisco.ics.cms.config.Cms_Agent;
import Cisco.ics.cms.config.Cms_Agent_Team_Member;
import Cisco.ics.cms.config.Cms_Person;
import Cisco.ics.cms.config.Cms_Skill_Group_Member;

import configserver.ConfigServer;
import configserver.ConfigTables;

import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The service's jobs from its controllers down through the repository, the configuration API and
 * the RMI link to the configuration server stand-in on 127.0.0.1. Each test gets its own server
 * under a new service name, seeded from the stand-in's data file.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AgentServiceTest {

    /**
     * Every server in these tests listens on this registry port; a request naming any other port
     * reaches nothing.
     */
    static final String PORT = "22411";
    /**
     * Static because JUnit creates a new instance for each test method, which would reset an
     * instance field.
     */
    static int serial;

    @Autowired
    MockMvc mvc;

    ConfigServer server;
    ConfigTables tables;
    String service;

    @BeforeEach
    void startServer() throws Exception {
        // Gives ConfigTest1, ConfigTest2 and so on, one name per test.
        service = "ConfigTest" + (++serial);
        tables = new ConfigTables();
        // A relative path, resolved against the working directory, so the test must run from the
        // module directory.
        tables.load(Paths.get("../stubs/cmsconfig/configserver.data"));
        Properties settings = new Properties();
        settings.setProperty("ServiceName", service);
        settings.setProperty("RegistryPort", PORT);
        settings.setProperty("AppName", "ucceservice");
        // The application name and key the server accepts, which call's headers repeat.
        settings.setProperty("AppKey", "secret");
        server = new ConfigServer(settings, tables);
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * Takes the key and port as arguments so tests can send a wrong key or a port where nothing
     * listens.
     */
    MockHttpServletRequestBuilder creds(MockHttpServletRequestBuilder request, String key, String port) {
        return request.header("remote-host", "127.0.0.1").header("remote-port", port)
                .header("remote-servicename", service).header("app-name", "ucceservice")
                .header("app-key", key);
    }

    /**
     * Sends the headers the server accepts.
     */
    ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(creds(request, "secret", PORT));
    }

    ResultActions send(MockHttpServletRequestBuilder request, String json) throws Exception {
        return call(request.contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Reads the row straight from the server's tables, not through the service, and takes the
     * first match; with no match, get(0) throws.
     */
    Cms_Agent agent(int id) throws Exception {
        return (Cms_Agent) tables.getRecords("Agent", "SkillTargetID = " + id).get(0);
    }

    /**
     * An empty filter counts every row, as in reportsServerRefusalsAndALostServer.
     */
    int rows(String table, String filter) throws Exception {
        return tables.getRecords(table, filter).size();
    }

    @Test
    void healthCheck() throws Exception {
        // The health check reports its result in the JSON body; each kind of failure below has its
        // own message.
        mvc.perform(creds(get("/health/check"), "secret", PORT)).andExpect(jsonPath("$.isHealthy").value(true));
        mvc.perform(get("/health/check")).andExpect(jsonPath("$.isHealthy").value(false))
                .andExpect(jsonPath("$.message", notNullValue()));
        mvc.perform(creds(get("/health/check"), "wrong", PORT)).andExpect(jsonPath("$.isHealthy").value(false))
                .andExpect(jsonPath("$.message").value("Invalid Credentials: for AppName and AppKey fields"));
        mvc.perform(creds(get("/health/check"), "secret", "22419")).andExpect(jsonPath("$.isHealthy").value(false))
                .andExpect(jsonPath("$.message").value(
                        "Invalid credentials or unreachable network: problem while establish the connection"));
    }

    @Test
    void listsAgentsWithPersons() throws Exception {
        // The two seeded agents come back with their persons, and the apostrophe in O'Neil
        // survives the round trip.
        call(get("/agents")).andExpect(status().isOk()).andExpect(jsonPath("$", hasSize(2)))
                .andExpect(jsonPath("$[1].enterpriseName").value("PG1.boneil"))
                .andExpect(jsonPath("$[1].person.lastName").value("O'Neil"));
    }

    @Test
    void getsOneAgent() throws Exception {
        call(get("/agents/5101")).andExpect(jsonPath("$.skillTargetID").value(5101))
                .andExpect(jsonPath("$.person.personID").value(5001));
        // An unknown id yields a message, not an agent.
        call(get("/agents/4999")).andExpect(jsonPath("$.message").value("Agent not found for that id"));
    }

    @Test
    void getsAgentDetails() throws Exception {
        // The details join the agent, its team, its skill groups, its attributes and the teams it
        // supervises.
        call(get("/agents/details/5101")).andExpect(jsonPath("$.agent.person.firstName").value("Ana"))
                .andExpect(jsonPath("$.agentTeamID").value(5200))
                .andExpect(jsonPath("$.skillGroupsID", containsInAnyOrder(5301, 5302)))
                .andExpect(jsonPath("$.agentAttributes", hasSize(2)))
                .andExpect(jsonPath("$.supervisorTeams", containsInAnyOrder(5200)));
    }

    @Test
    void createsAgentWithPersonAndRelations() throws Exception {
        // New ids follow the seeded ones: agents 5101 and 5102 exist, so this agent gets 5103;
        // persons 5001 and 5002 exist, so its person gets 5003.
        send(post("/agents"), "{\"agent\":{\"enterpriseName\":\"PG1.c'new\",\"supervisorAgent\":\"Y\","
                + "\"person\":{\"firstName\":\"Carl\",\"loginName\":\"cnew\"}},"
                + "\"agentTeamID\":5201,\"skillGroupsID\":[5301,5303],"
                + "\"agentAttributes\":[{\"attributeID\":5401,\"attributeValue\":\"x\"}],\"supervisorTeams\":[5201]}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.AgentID").value(5103));
        assertEquals(5003, agent(5103).getPersonID());
        assertEquals("Carl", ((Cms_Person) tables.getRecords("Person", "PersonID = 5003").get(0)).getFirstName());
        // One row is written for each related item in the request: one team, two skill groups, one
        // attribute, and one supervised team, since supervisorAgent is Y.
        assertEquals(1, rows("Agent_Team_Member", "SkillTargetID = 5103"));
        assertEquals(2, rows("Skill_Group_Member", "AgentSkillTargetID = 5103"));
        assertEquals(1, rows("Agent_Attribute", "SkillTargetID = 5103"));
        assertEquals(1, rows("Agent_Team_Supervisor", "SupervisorSkillTargetID = 5103"));
        // An agent without a person is refused with 400.
        send(post("/agents"), "{\"agent\":{\"enterpriseName\":\"PG1.nobody\"}}").andExpect(status().isBadRequest());
    }

    @Test
    void updatesShowsAndDeactivatesAnAgentCreatedWithoutFlags() throws Exception {
        send(post("/agents"), "{\"agent\":{\"enterpriseName\":\"PG1.cnew\",\"person\":{\"firstName\":\"Carl\"}},"
                + "\"agentTeamID\":5201,\"skillGroupsID\":[5301],\"supervisorTeams\":[5200]}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.AgentID").value(5103));
        // Without supervisorAgent set, supervisorTeams is ignored and no supervisor row is made.
        assertEquals(0, rows("Agent_Team_Supervisor", "SupervisorSkillTargetID = 5103"));
        send(put("/agents/5103"), "{\"agent\":{\"description\":\"night\"}}")
                .andExpect(jsonPath("$.message").value("Agent updated successfully"));
        // A PUT that carries only a description changes it and adds no supervised teams.
        call(get("/agents/details/5103")).andExpect(jsonPath("$.agent.description").value("night"))
                .andExpect(jsonPath("$.supervisorTeams", hasSize(0)));
        call(delete("/agents/deactivate/5103")).andExpect(jsonPath("$.message").value("agent deactivated successfully"));
        // Deactivation marks the agent with the character 'Y' in Deleted rather than removing its
        // row.
        assertEquals('Y', agent(5103).getDeleted());
    }

    @Test
    void updatesFieldsAndRelations() throws Exception {
        // A partial update changes only the fields it names, and the team and skill groups it
        // lists replace the old ones.
        send(put("/agents/5102"), "{\"agent\":{\"description\":\"night shift\",\"person\":{\"lastName\":\"Neil\"}},"
                + "\"agentTeamID\":5201,\"skillGroupsID\":[5302]}")
                .andExpect(jsonPath("$.message").value("Agent updated successfully"));
        Cms_Agent updated = agent(5102);
        assertEquals("night shift", updated.getDescription());
        assertEquals("PG1.boneil", updated.getEnterpriseName());
        Cms_Person person = (Cms_Person) tables.getRecords("Person", "PersonID = 5002").get(0);
        // The last name changes while the existing first name, Bob, is kept.
        assertEquals("Bob Neil", person.getFirstName() + " " + person.getLastName());
        assertEquals(5201, ((Cms_Agent_Team_Member) tables
                .getRecords("Agent_Team_Member", "SkillTargetID = 5102").get(0)).getAgentTeamID());
        assertEquals(1, rows("Skill_Group_Member", "AgentSkillTargetID = 5102"));
        assertEquals(5302, ((Cms_Skill_Group_Member) tables.getRecords("Skill_Group_Member",
                "AgentSkillTargetID = 5102").get(0)).getSkillGroupSkillTargetID());
        // Updating an unknown id gives the not-found message.
        send(put("/agents/4999"), "{}").andExpect(jsonPath("$.message").value("Agent not found for that id"));
    }

    @Test
    void deactivatesAgentAndPerson() throws Exception {
        call(delete("/agents/deactivate/5101")).andExpect(jsonPath("$.message").value("agent deactivated successfully"));
        assertEquals('Y', agent(5101).getDeleted());
        assertEquals('Y', ((Cms_Person) tables.getRecords("Person", "PersonID = 5001").get(0)).getDeleted());
        // Deactivation deletes every team, skill group, attribute and supervisor row of the agent;
        // the sum of all four counts is 0.
        assertEquals(0, rows("Agent_Team_Member", "SkillTargetID = 5101") + rows("Skill_Group_Member", "AgentSkillTargetID = 5101")
                + rows("Agent_Attribute", "SkillTargetID = 5101") + rows("Agent_Team_Supervisor", "SupervisorSkillTargetID = 5101"));
        // The deactivated agent is still listed, but without its person.
        call(get("/agents")).andExpect(jsonPath("$[0].person").doesNotExist())
                .andExpect(jsonPath("$[1].person.personID").value(5002));
        // The not-found message for deactivation begins with a lower-case letter, unlike the one
        // from GET and PUT.
        call(delete("/agents/deactivate/4999")).andExpect(jsonPath("$.message").value("agent not found for that id"));
    }

    @Test
    void deactivatesAnAgentAgain() throws Exception {
        call(delete("/agents/deactivate/5101"));
        // Deactivating an agent that is already deactivated still reports success.
        call(delete("/agents/deactivate/5101")).andExpect(jsonPath("$.message").value("agent deactivated successfully"));
    }

    @Test
    void requestsWithOtherCredentialsAtTheSameTimeEachKeepTheirConnection() throws Exception {
        Thread other = new Thread(() -> {
            for (int i = 0; i < 20; i++) {
                try {
                    mvc.perform(get("/agents").header("remote-host", "localhost").header("remote-port", PORT)
                            .header("remote-servicename", service).header("app-name", "ucceservice")
                            .header("app-key", "secret"));
                } catch (Exception e) {
                    // Rethrows unchecked so that a failed request ends this thread.
                    throw new IllegalStateException(e);
                }
            }
        });
        other.start();
        for (int i = 0; i < 20; i++) {
            call(get("/agents")).andExpect(status().isOk());
        }
        // Waits until all 20 of the other thread's requests are done before the test ends.
        other.join();
    }

    @Test
    void refusesRequestsWithoutCredentialsOrWithBadJson() throws Exception {
        // With no headers at all, the message reports missing credentials.
        mvc.perform(get("/agents")).andExpect(jsonPath("$.message").value("Missing credentials."));
        // A wrong key on /agents gives 401, whereas the health check reports it in the body.
        mvc.perform(creds(get("/agents"), "wrong", PORT)).andExpect(status().isUnauthorized());
        // Truncated JSON gives 400, with an error naming the Jackson-level exception.
        send(post("/agents"), "{\"agent\":").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error").value(containsString("HttpMessageNotReadableException")));
    }

    @Test
    void syncsAttributesAndSupervisedTeamsByTheirRules() throws Exception {
        // Agent 5101 supervises, so both listed supervised teams are kept; the skill groups,
        // absent from the request, stay at 2.
        send(put("/agents/5101"), "{\"agentAttributes\":[{\"attributeID\":5401,\"attributeValue\":\"true\"},"
                + "{\"attributeID\":5402,\"attributeValue\":\"8\"},{\"attributeID\":5403,\"attributeValue\":\"z\"}],"
                + "\"supervisorTeams\":[5200,5202]}").andExpect(status().isOk());
        call(get("/agents/details/5101")).andExpect(jsonPath("$.agentAttributes[*].attributeValue",
                containsInAnyOrder("true", "8", "z"))).andExpect(jsonPath("$.supervisorTeams", containsInAnyOrder(5200, 5202)))
                .andExpect(jsonPath("$.skillGroupsID", hasSize(2)));
        // Setting supervisorAgent to N removes the agent's supervisor rows and ignores the listed
        // team 5203.
        send(put("/agents/5101"), "{\"agent\":{\"supervisorAgent\":\"N\"},\"supervisorTeams\":[5203]}");
        assertEquals(0, rows("Agent_Team_Supervisor", "SupervisorSkillTargetID = 5101"));
        // A new non-supervisor agent gets no supervisor rows, even with teams listed.
        send(post("/agents"), "{\"agent\":{\"enterpriseName\":\"PG1.plain\",\"supervisorAgent\":\"N\","
                + "\"person\":{\"firstName\":\"Dee\"}},\"supervisorTeams\":[5200]}").andExpect(status().isOk());
        assertEquals(0, rows("Agent_Team_Supervisor", "SupervisorSkillTargetID = 5103"));
    }

    @Test
    void reportsServerRefusalsAndALostServer() throws Exception {
        // A duplicate enterprise name is refused with 400, and the message says the name is
        // already used.
        send(post("/agents"), "{\"agent\":{\"enterpriseName\":\"PG1.alopez\",\"supervisorAgent\":\"N\","
                + "\"person\":{\"firstName\":\"Ann\"}}}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message", containsString("already used")));
        // The Person count stays at the 2 seeded rows, so the refused create leaves no person
        // behind.
        assertEquals(2, rows("Person", ""));
        call(get("/agents")).andExpect(status().isOk());
        server.stop();
        // With the server stopped the request gets 400, and after the restart the same request
        // succeeds again.
        call(get("/agents")).andExpect(status().isBadRequest());
        server.start();
        call(get("/agents")).andExpect(status().isOk());
    }
}
