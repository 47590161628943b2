/*
 * Plain beans that fastjson fills from the workflow DSL: a list of workflows, each with an id and
 * pages, each page with a name and its outgoing actions. WorkflowParser reads the workflow id,
 * page name, action destination and action name to build the graph, and attaches the whole
 * workflow bean to the result.
 */
package com.taobao.taopai.business.bizrouter.grap.model;

import java.io.Serializable;
import java.util.List;

public class WorkFlowData implements Serializable {

    /**
     * Null when the JSON has no workflows key; the parser then stops without adding anything.
     */
    private List<WorkflowsBean> workflows;



    public List<WorkflowsBean> getWorkflows() {
        return workflows;
    }

    public void setWorkflows(List<WorkflowsBean> workflows) {
        this.workflows = workflows;
    }

    public static class WorkflowsBean implements Serializable{

        /**
         * Key under which the built graph is stored in WorkflowRepo.
         */
        private String id;
        private List<PagesBean> pages;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<PagesBean> getPages() {
            return pages;
        }

        public void setPages(List<PagesBean> pages) {
            this.pages = pages;
        }

        public static class PagesBean implements Serializable{

            /**
             * Becomes a graph vertex and the source of every edge made from this page's actions.
             */
            private String name;
            private List<ActionsBean> actions;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ActionsBean> getActions() {
                return actions;
            }

            public void setActions(List<ActionsBean> actions) {
                this.actions = actions;
            }

            public static class ActionsBean implements Serializable{

                private String alias;
                private String condition;
                /**
                 * Target page name; it becomes a vertex and the end of the edge.
                 */
                private String destination;
                private String kind;
                /**
                 * Used as the label of the edge from the page to destination.
                 */
                private String name;

                private AdditionalParamsBean additionalParams;

                public String getAlias() {
                    return alias;
                }

                public void setAlias(String alias) {
                    this.alias = alias;
                }

                public String getCondition() {
                    return condition;
                }

                public void setCondition(String condition) {
                    this.condition = condition;
                }

                public String getDestination() {
                    return destination;
                }

                public void setDestination(String destination) {
                    this.destination = destination;
                }

                public String getKind() {
                    return kind;
                }

                public void setKind(String kind) {
                    this.kind = kind;
                }

                public AdditionalParamsBean getAdditionalParams() {
                    return null;
                }

                public void setAdditionalParams(AdditionalParamsBean additionalParams) {
                }

                public static final class AdditionalParamsBean {
                } public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
