// Stand-in for the configuration server's database: the tables 002_ucceservice reads and writes,
// kept in memory and seeded from a small data file.
package configserver;

import Cisco.ics.cms.config.CmsException;
import Cisco.ics.cms.config.Cms_Agent;
import Cisco.ics.cms.config.Cms_Agent_Attribute;
import Cisco.ics.cms.config.Cms_Agent_Team_Member;
import Cisco.ics.cms.config.Cms_Agent_Team_Supervisor;
import Cisco.ics.cms.config.Cms_BaseRecord;
import Cisco.ics.cms.config.Cms_BaseRecordVector;
import Cisco.ics.cms.config.Cms_Person;
import Cisco.ics.cms.config.Cms_Skill_Group_Member;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables keyed as the server keys them. Agent and Person rows get new keys at insert; every
 * IcmModify vector is applied to copies of the tables and kept only when all of it succeeds.
 */
public class ConfigTables {

    static final Map<String, String[]> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put("Person", new String[] {"PersonID"});
        KEYS.put("Agent", new String[] {"SkillTargetID"});
        KEYS.put("Agent_Team_Member", new String[] {"SkillTargetID"});
        KEYS.put("Skill_Group_Member", new String[] {"AgentSkillTargetID", "SkillGroupSkillTargetID"});
        KEYS.put("Agent_Attribute", new String[] {"SkillTargetID", "AttributeID"});
        KEYS.put("Agent_Team_Supervisor", new String[] {"SupervisorSkillTargetID", "AgentTeamID"});
        KEYS.put("Logical_Interface_Controller", new String[] {"LogicalControllerID"});
    }

    private static final Pattern FILTER =
            Pattern.compile("\\s*(\\w+)\\s*=\\s*(?:'((?:[^']|'')*)'|(-?\\d+))\\s*");

    private Map<String, List<Cms_BaseRecord>> tables = new LinkedHashMap<>();

    public ConfigTables() {
        for (String table : KEYS.keySet()) {
            tables.put(table, new ArrayList<>());
        }
    }

    /** Lines "Table;Field=value;..." (dates as yyyy-MM-dd HH:mm:ss); '#' starts a comment. */
    public void load(Path file) throws IOException, CmsException {
        try (BufferedReader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] parts = line.trim().split(";");
                Cms_BaseRecord record = newRecord(parts[0].trim());
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    set(record, parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                }
                record.setChangeStamp(1);
                table(tables, record.getTableName()).add(record);
            }
        }
    }

    /** Filters: empty (all rows), Field = 12, or Field = 'text' with quotes doubled. */
    public synchronized Cms_BaseRecordVector getRecords(String table, String filter)
            throws CmsException {
        List<Cms_BaseRecord> rows = table(tables, table);
        String field = null;
        String value = null;
        boolean text = false;
        if (filter != null && !filter.isBlank()) {
            Matcher m = FILTER.matcher(filter);
            if (!m.matches()) {
                throw new CmsException("Filter not understood: " + filter);
            }
            field = m.group(1);
            text = m.group(2) != null;
            value = text ? m.group(2).replace("''", "'") : m.group(3);
        }
        Cms_BaseRecordVector result = new Cms_BaseRecordVector();
        for (Cms_BaseRecord row : rows) {
            if (field == null || matches(get(row, field), value, text)) {
                result.add(row);
            }
        }
        return result;
    }

    private static boolean matches(Object actual, String value, boolean text) {
        if (actual == null) {
            return false;
        }
        if (!text && actual instanceof Number) {
            return ((Number) actual).longValue() == Long.parseLong(value);
        }
        return actual.toString().equals(value);
    }

    /**
     * Applies every row of the vector by its operation: Person rows first, then Agent rows, then
     * the rest in the order given. A key given to an inserted row is handed on along markLink.
     */
    public synchronized void modify(Cms_BaseRecordVector vector) throws CmsException {
        Map<String, List<Cms_BaseRecord>> work = new LinkedHashMap<>();
        tables.forEach((name, rows) -> work.put(name, new ArrayList<>(rows)));
        List<Cms_BaseRecord> records = new ArrayList<>();
        for (int i = 0; i < vector.size(); i++) {
            records.add(vector.get(i));
        }
        records.sort(Comparator.comparingInt(r -> r instanceof Cms_Person ? 0 : r instanceof Cms_Agent ? 1 : 2));
        for (Cms_BaseRecord record : records) {
            List<Cms_BaseRecord> rows = table(work, record.getTableName());
            Integer op = record.getOperation();
            if (op == null || op == Cms_BaseRecord.OPnone) {
                continue;
            }
            if (op == Cms_BaseRecord.OPinsert) {
                if (record instanceof Cms_Person) {
                    ((Cms_Person) record).setPersonID(nextKey(rows, "PersonID"));
                } else if (record instanceof Cms_Agent) {
                    ((Cms_Agent) record).setSkillTargetID(nextKey(rows, "SkillTargetID"));
                }
                if (find(rows, record) >= 0) {
                    throw new CmsException(record.getTableName() + " row already exists: " + keyText(record));
                }
                checkUniqueName(rows, record);
                record.setChangeStamp(1);
                rows.add(record);
                handOnKey(vector, record);
            } else if (op == Cms_BaseRecord.OPupdate || op == Cms_BaseRecord.OPdelete) {
                int at = find(rows, record);
                if (at < 0) {
                    throw new CmsException(record.getTableName() + " row not found: " + keyText(record));
                }
                Integer stamp = rows.get(at).getChangeStamp();
                if (record.getChangeStamp() != null && !record.getChangeStamp().equals(stamp)) {
                    throw new CmsException(record.getTableName() + " row " + keyText(record)
                            + " was changed since it was read");
                }
                if (op == Cms_BaseRecord.OPdelete) {
                    rows.remove(at);
                } else {
                    rows.remove(at);
                    checkUniqueName(rows, record);
                    record.setChangeStamp(stamp == null ? 1 : stamp + 1);
                    rows.add(at, record);
                }
            } else {
                throw new CmsException("Unknown operation " + op);
            }
            record.setOperation(Cms_BaseRecord.OPnone);
        }
        tables = work;
    }

    private static void handOnKey(Cms_BaseRecordVector vector, Cms_BaseRecord inserted) {
        for (Cms_BaseRecord[] link : vector.getLinks()) {
            Cms_BaseRecord other = link[0] == inserted ? link[1] : link[1] == inserted ? link[0] : null;
            if (inserted instanceof Cms_Person && other instanceof Cms_Agent) {
                ((Cms_Agent) other).setPersonID(((Cms_Person) inserted).getPersonID());
            } else if (inserted instanceof Cms_Agent) {
                Integer id = ((Cms_Agent) inserted).getSkillTargetID();
                if (other instanceof Cms_Agent_Team_Member) {
                    ((Cms_Agent_Team_Member) other).setSkillTargetID(id);
                } else if (other instanceof Cms_Skill_Group_Member) {
                    ((Cms_Skill_Group_Member) other).setAgentSkillTargetID(id);
                } else if (other instanceof Cms_Agent_Attribute) {
                    ((Cms_Agent_Attribute) other).setSkillTargetID(id);
                } else if (other instanceof Cms_Agent_Team_Supervisor) {
                    ((Cms_Agent_Team_Supervisor) other).setSupervisorSkillTargetID(id);
                }
            }
        }
    }

    /** EnterpriseName identifies an agent, so no two agents may share one. */
    private static void checkUniqueName(List<Cms_BaseRecord> rows, Cms_BaseRecord record)
            throws CmsException {
        if (record instanceof Cms_Agent) {
            String name = ((Cms_Agent) record).getEnterpriseName();
            for (Cms_BaseRecord row : rows) {
                if (name == null || name.equals(((Cms_Agent) row).getEnterpriseName())) {
                    throw new CmsException("Agent EnterpriseName missing or already used: " + name);
                }
            }
        }
    }

    private static int nextKey(List<Cms_BaseRecord> rows, String field) throws CmsException {
        int max = 5000;
        for (Cms_BaseRecord row : rows) {
            max = Math.max(max, ((Number) get(row, field)).intValue());
        }
        return max + 1;
    }

    private static int find(List<Cms_BaseRecord> rows, Cms_BaseRecord record) throws CmsException {
        String[] keys = KEYS.get(record.getTableName());
        for (int i = 0; i < rows.size(); i++) {
            boolean same = true;
            for (String key : keys) {
                same &= Objects.equals(get(rows.get(i), key), get(record, key));
            }
            if (same) {
                return i;
            }
        }
        return -1;
    }

    private static String keyText(Cms_BaseRecord record) throws CmsException {
        StringBuilder text = new StringBuilder();
        for (String key : KEYS.get(record.getTableName())) {
            text.append(key).append('=').append(get(record, key)).append(' ');
        }
        return text.toString().trim();
    }

    private static List<Cms_BaseRecord> table(Map<String, List<Cms_BaseRecord>> tables, String name)
            throws CmsException {
        List<Cms_BaseRecord> rows = tables.get(name);
        if (rows == null) {
            throw new CmsException("Unknown table: " + name);
        }
        return rows;
    }

    private static Cms_BaseRecord newRecord(String table) throws CmsException {
        try {
            return (Cms_BaseRecord) Class.forName("Cisco.ics.cms.config.Cms_" + table)
                    .getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new CmsException("Unknown table: " + table, e);
        }
    }

    private static Object get(Cms_BaseRecord record, String field) throws CmsException {
        try {
            return record.getClass().getMethod("get" + field).invoke(record);
        } catch (ReflectiveOperationException e) {
            throw new CmsException("No field " + field + " in " + record.getTableName(), e);
        }
    }

    private static void set(Cms_BaseRecord record, String field, String text) throws CmsException {
        for (Method method : record.getClass().getMethods()) {
            if (method.getName().equals("set" + field) && method.getParameterCount() == 1) {
                Class<?> type = method.getParameterTypes()[0];
                try {
                    Object value = type == Integer.class ? Integer.valueOf(text)
                            : type == Short.class ? Short.valueOf(text)
                            : type == Character.class ? Character.valueOf(text.charAt(0))
                            : type == java.util.Date.class
                            ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text) : text;
                    method.invoke(record, value);
                    return;
                } catch (ReflectiveOperationException | ParseException | RuntimeException e) {
                    throw new CmsException("Bad value for " + field + ": " + text, e);
                }
            }
        }
        throw new CmsException("No field " + field + " in " + record.getTableName());
    }
}
