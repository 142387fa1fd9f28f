/*
 * Exposes agent create, read, update and deactivate over REST under /agents, handing each
 * operation to the injected AgentTemplateRepository and wrapping results in JSON. A missing id on
 * lookup, update or deactivation is reported through a "message" field in a 200 response, so
 * clients must inspect the body. Only postAgent returns 400, and only when the template lacks an
 * agent or that agent's person. Repository failures propagate as AgentTemplateException, and
 * logging uses the logger inherited from BaseController.
 */
package com.midator.ucceservice.controllers;

import com.midator.ucceservice.exceptions.AgentTemplateException;
import com.midator.ucceservice.models.Agent;
import com.midator.ucceservice.models.AgentTemplate;
import com.midator.ucceservice.repositories.AgentTemplateRepository;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/agents")
public class AgentController extends BaseController {

    @Autowired
    private AgentTemplateRepository templateRepository;

    @GetMapping
    public ResponseEntity<List<Agent>> getAgents() throws AgentTemplateException {
        logger.debug("@getAgents(): GET request for list agents");
        List<Agent> agents = templateRepository.getAll();
        return ResponseEntity.ok(agents);
    }

    @GetMapping("/{agentId}")
    public ResponseEntity<?> getAgent(@PathVariable Integer agentId) throws AgentTemplateException {
        logger.debug("@getAgent(): GET request for get an agent");
        ObjectNode responseBody = new ObjectMapper().createObjectNode();
        responseBody.put("message", "Agent not found for that id");
        // The not-found body is built first as the default 200 response and replaced only when
        // getByID returns an agent, so both outcomes share status 200.
        ResponseEntity<?> response = ResponseEntity.ok().body(responseBody);
        Agent agent = templateRepository.getByID(agentId);
        if (agent != null) {
            response = ResponseEntity.ok(agent);
        }
        return response;
    }

    @GetMapping("/details/{agentId}")
    public ResponseEntity<?> getAgentDetails(@PathVariable Integer agentId) throws AgentTemplateException {
        logger.debug("@getAgentDetails: GET request for get an agent with all his relations.");
        // getDetailsByID yields the whole AgentTemplate, unlike getByID, which yields only the
        // Agent; a null result means no agent has that id.
        AgentTemplate template = templateRepository.getDetailsByID(agentId);
        if (template == null) {
            ObjectNode responseBody = new ObjectMapper().createObjectNode();
            responseBody.put("message", "Agent not found for that id");
            return ResponseEntity.ok().body(responseBody);
        }
        return ResponseEntity.ok(template);
    }

    @PostMapping(consumes = org.springframework.http.MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ObjectNode> postAgent(@RequestBody AgentTemplate template) throws AgentTemplateException {
        logger.debug("@postAgent(): POST request for insert an agent");
        Agent agent = template.getAgent();
        // Both the agent and its person must be present. A template whose agent has no person gets
        // 400, and the repository is never called.
        if (!(agent == null) && !(agent.getPerson() == null)) {
            Integer agentID = templateRepository.insert(template);
            ObjectNode response = new ObjectMapper().createObjectNode();
            response.put("message", "Agent created successfully");
            // The id produced by insert is returned to the client under "AgentID" next to the
            // success message.
            response.put("AgentID", agentID);
            return ResponseEntity.ok(response);
        } else {
            ObjectNode response = new ObjectMapper().createObjectNode();
            response.put("message", "Agent or person data cannot be null.");
            return ResponseEntity.badRequest().body(response);
        }
    }

    @PutMapping("/{agentID}")
    public ResponseEntity<ObjectNode> putAgents(@RequestBody AgentTemplate template, @PathVariable Integer agentID) throws AgentTemplateException {
        ObjectNode response = new ObjectMapper().createObjectNode();
        // update returns null when no agent matches agentID. The success message is written first
        // and then overwritten on the same key, so the body always holds exactly one message.
        Integer id = templateRepository.update(agentID, template);
        response.put("message", "Agent updated successfully");
        if (id == null) {
            response.put("message", "Agent not found for that id");
        }
        return ResponseEntity.ok(response);
    }

    @DeleteMapping("/deactivate/{agentId}")
    public ResponseEntity<?> deactivateAgent(@PathVariable Integer agentId) throws AgentTemplateException {
        logger.debug("@deactivateAgent: DELETE Request for mark agent as deleted");
        ObjectNode responseBody = new ObjectMapper().createObjectNode();
        // deactivate uses the same convention as update: a null id means no agent was found, and
        // the preset success message is replaced.
        Integer id = templateRepository.deactivate(agentId);
        responseBody.put("message", "agent deactivated successfully");
        if (id == null) {
            responseBody.put("message", "agent not found for that id");
        }
        return ResponseEntity.ok().body(responseBody);
    }

}
