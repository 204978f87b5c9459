/*
 * Runs the shared transactional author DAO tests against the Hibernate entity-manager factory by
 * returning its canonical class name. suite wraps the class for JUnit 3 style runners.
 */
package it.zenvetec.sdls.sampleproject.dao.test.entityManager;

import it.zenvetec.sdls.sampleproject.dao.hibernate.entitymanager.HibernateEntityManagerFactoryDAOFactory;
import it.zenvetec.sdls.sampleproject.dao.test.TxAuthorDAOTests;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

public class AuthorTests extends TxAuthorDAOTests {
    public static Test suite() {
        return new JUnit4TestAdapter(AuthorTests.class);
    }

    @Override
    protected String getDAOFactoryCanonicalClassName() {
        return HibernateEntityManagerFactoryDAOFactory.class.getCanonicalName();
    }
}
